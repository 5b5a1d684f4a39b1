package app.friend;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend list, in the order friends were added; names are matched ignoring case.
 */
public class FriendManager {
    private final List<Friend> friends = new ArrayList<>();

    /**
     * Names are compared ignoring case. A null name matches no one, because equalsIgnoreCase
     * returns false for null.
     */
    public boolean isFriend(String name) {
        for (Friend friend : friends) {
            if (friend.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public void addFriend(String name) {
        // Adding a name that is already present keeps both entries. removeFriend then drops every
        // match.
        friends.add(new Friend(name, null));
    }

    public void addFriendWithAlias(String name, String alias) {
        friends.add(new Friend(name, alias));
    }

    public void removeFriend(String name) {
        friends.removeIf(friend -> friend.getName().equalsIgnoreCase(name));
    }

    public void clearFriends() {
        friends.clear();
    }

    /**
     * Returns the live list, not a copy, so changes made by callers change the manager.
     */
    public List<Friend> getFriends() {
        return friends;
    }
}
