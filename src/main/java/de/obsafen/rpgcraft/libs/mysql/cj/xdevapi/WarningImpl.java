/*
 * Adapts a protocol warning to this package's warning type; each getter forwards to the wrapped
 * object, so level, code and message come straight from it.
 */
package de.obsafen.rpgcraft.libs.mysql.cj.xdevapi;

public class WarningImpl implements Warning {
  private de.obsafen.rpgcraft.libs.mysql.cj.protocol.Warning message;
  
  public WarningImpl(de.obsafen.rpgcraft.libs.mysql.cj.protocol.Warning msg) {
    this.message = msg;
  }
  
  public int getLevel() {
    return this.message.getLevel();
  }
  
  public long getCode() {
    return this.message.getCode();
  }
  
  public String getMessage() {
    return this.message.getMessage();
  }
}
