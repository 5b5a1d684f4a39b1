package app.command;

import app.chat.command.LabelSet;

/**
 * A registered command with no behaviour of its own: only its name is known.
 */
public class CacheCommand extends LabelSet {
    public CacheCommand() {
        super("cache", new String[]{"cache"});
    }
}
