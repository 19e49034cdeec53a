/*
 * Declares a deprecated socket factory: connect opens a socket from host, port and plain
 * properties, and two hooks around the handshake each return a socket.
 */
package de.obsafen.rpgcraft.libs.mysql.jdbc;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Properties;

@Deprecated
public interface SocketFactory {
  Socket afterHandshake() throws SocketException, IOException;
  
  Socket beforeHandshake() throws SocketException, IOException;
  
  Socket connect(String host, int port, Properties props) throws SocketException, IOException;
}
