/*
 * Names update operation kinds: a plain set, item edits, array inserts and appends, and merges.
 */
package de.obsafen.rpgcraft.libs.mysql.cj.xdevapi;

public enum UpdateType {
  SET, ITEM_REMOVE, ITEM_SET, ITEM_REPLACE, ITEM_MERGE, ARRAY_INSERT, ARRAY_APPEND, MERGE_PATCH;
}
