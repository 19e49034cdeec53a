/*
 * Adapts a factory of the deprecated socket interface to the protocol socket factory by extending
 * the standard one. Connecting is delegated to the wrapped factory, the handshake hooks are
 * forwarded and the sockets they return are dropped, and the TLS handshake is left to the
 * inherited implementation.
 */
package de.obsafen.rpgcraft.libs.mysql.jdbc;

import de.obsafen.rpgcraft.libs.mysql.cj.conf.PropertySet;
import de.obsafen.rpgcraft.libs.mysql.cj.log.Log;
import de.obsafen.rpgcraft.libs.mysql.cj.protocol.ServerSession;
import de.obsafen.rpgcraft.libs.mysql.cj.protocol.SocketConnection;
import de.obsafen.rpgcraft.libs.mysql.cj.protocol.StandardSocketFactory;

import java.io.Closeable;
import java.io.IOException;

public class SocketFactoryWrapper extends StandardSocketFactory implements de.obsafen.rpgcraft.libs.mysql.cj.protocol.SocketFactory {
  SocketFactory socketFactory;
  
  public SocketFactoryWrapper(SocketFactory legacyFactory) {
    this.socketFactory = legacyFactory;
  }
  
  public <T extends Closeable> T connect(String hostname, int portNumber, PropertySet pset, int loginTimeout) throws IOException {
    // The login timeout is not passed on; the property set is converted to Properties for the
    // wrapped factory, and the socket it returns is kept in the inherited raw socket field.
    this.rawSocket = this.socketFactory.connect(hostname, portNumber, pset.exposeAsProperties());
    // The cast is unchecked, so the caller's expected type decides what the socket is treated as.
    return (T)this.rawSocket;
  }
  
  public <T extends Closeable> T performTlsHandshake(SocketConnection socketConnection, ServerSession serverSession, Log log) throws IOException {
    return super.performTlsHandshake(socketConnection, serverSession, log);
  }
  
  public void beforeHandshake() throws IOException {
    this.socketFactory.beforeHandshake();
  }
  
  public void afterHandshake() throws IOException {
    this.socketFactory.afterHandshake();
  }
}
