package app.command;

import app.chat.command.LabelSet;

/**
 * A registered command with no behaviour of its own: only its name is known.
 */
public class CommandHandler extends LabelSet {
    public CommandHandler() {
        super("commandhandler", new String[]{"commandhandler"});
    }
}
