package app.command;

import app.chat.command.LabelSet;

/**
 * A registered command with no behaviour of its own: only its name is known.
 */
public class ElevateCommand extends LabelSet {
    public ElevateCommand() {
        super("elevate", new String[]{"elevate"});
    }
}
