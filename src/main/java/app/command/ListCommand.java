package app.command;

import app.chat.command.LabelSet;

/**
 * A registered command with no behaviour of its own: only its name is known.
 */
public class ListCommand extends LabelSet {
    public ListCommand() {
        super("list", new String[]{"list"});
    }
}
