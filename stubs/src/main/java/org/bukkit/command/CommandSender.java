// Stand-in for the Paper server's API.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class CommandSender {

    private final List<String> messages = new ArrayList<>();

    /**
     * Also records every message as plain text, which Paper's senders do not.
     */
    public void sendMessage(Component message) {
        String text = PlainTextComponentSerializer.plainText().serialize(message);
        messages.add(text);
        System.out.println(text);
    }

    public List<String> getMessages() {
        return messages;
    }
}
