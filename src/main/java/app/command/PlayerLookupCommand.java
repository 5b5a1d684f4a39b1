package app.command;

import app.chat.command.LabelSet;

/**
 * A registered command with no behaviour of its own: only its name is known.
 */
public class PlayerLookupCommand extends LabelSet {
    public PlayerLookupCommand() {
        super("playerlookup", new String[]{"playerlookup"});
    }
}
