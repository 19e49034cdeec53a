/*
 * Lists column type names: integer, floating-point, text and binary, temporal, and set, enum and
 * geometry kinds.
 */
package de.obsafen.rpgcraft.libs.mysql.cj.xdevapi;

public enum Type {
  BIT, TINYINT, SMALLINT, MEDIUMINT, INT, BIGINT,
  FLOAT, DECIMAL, DOUBLE,
  JSON, STRING, BYTES,
  TIME, DATE, DATETIME, TIMESTAMP,
  SET, ENUM, GEOMETRY;
}
