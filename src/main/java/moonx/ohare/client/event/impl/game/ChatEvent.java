package moonx.ohare.client.event.impl.game;

import moonx.ohare.client.event.Event;

/**
 * A chat line the player typed, before it is sent; cancelled, it is not sent.
 */
public class ChatEvent extends Event {
    private final String msg;

    public ChatEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
