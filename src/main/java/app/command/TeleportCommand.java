package app.command;

import app.chat.command.LabelSet;

/**
 * A registered command with no behaviour of its own: only its name is known.
 */
public class TeleportCommand extends LabelSet {
    public TeleportCommand() {
        super("teleport", new String[]{"teleport"});
    }
}
