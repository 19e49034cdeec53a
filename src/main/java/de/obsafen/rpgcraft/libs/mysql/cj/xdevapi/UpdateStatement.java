/*
 * Builds an update step by step; every method returns the statement, so field values, filter,
 * ordering and row limit chain together.
 */
package de.obsafen.rpgcraft.libs.mysql.cj.xdevapi;

import java.util.Map;

public interface UpdateStatement extends Statement<UpdateStatement, Result> {
  UpdateStatement set(Map<String, Object> fieldsAndValues);
  
  UpdateStatement set(String field, Object value);
  
  UpdateStatement where(String searchCondition);
  
  UpdateStatement orderBy(String... sortFields);
  
  UpdateStatement limit(long numberOfRows);
}
