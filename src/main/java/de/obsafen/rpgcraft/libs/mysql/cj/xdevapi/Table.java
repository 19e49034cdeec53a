/*
 * Declares table operations: inserting, selecting, updating and deleting rows each return a
 * statement object to build on, alongside a row count and a view check.
 */
package de.obsafen.rpgcraft.libs.mysql.cj.xdevapi;

import java.util.Map;

public interface Table extends DatabaseObject {
  InsertStatement insert();
  
  InsertStatement insert(String... columns);
  
  InsertStatement insert(Map<String, Object> fieldsAndValues);
  
  SelectStatement select(String... projection);
  
  UpdateStatement update();
  
  DeleteStatement delete();
  
  long count();
  
  boolean isView();
}
