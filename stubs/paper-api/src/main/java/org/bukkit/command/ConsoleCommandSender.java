// Stand-in for the Paper API: the server console as a command sender.
package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender {

    private final List<Component> messages = new CopyOnWriteArrayList<>();

    @Override
    public void sendMessage(Component message) {
        messages.add(message);
        Bukkit.getServer().chat("console", message);
    }

    public List<Component> getMessages() { return messages; }
}
