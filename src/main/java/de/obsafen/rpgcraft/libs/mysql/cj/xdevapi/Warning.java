/*
 * Re-exposes the protocol warning type under this package, adding no members.
 */
package de.obsafen.rpgcraft.libs.mysql.cj.xdevapi;

public interface Warning extends de.obsafen.rpgcraft.libs.mysql.cj.protocol.Warning {}
