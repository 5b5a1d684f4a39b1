package moonx.ohare.client.event;

/**
 * Base of the client's events; a cancelled event stops what the game was about to do.
 */
public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
