package app.command;

import app.chat.command.LabelSet;

/**
 * A registered command with no behaviour of its own: only its name is known.
 */
public class SummaryCommand extends LabelSet {
    public SummaryCommand() {
        super("summary", new String[]{"summary"});
    }
}
