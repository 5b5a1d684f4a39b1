package app.friend;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The player's friends by name (the render modules draw them in their own colour).
 */
public class FriendManager {
    private final Set<String> friends = new LinkedHashSet<>();

    public boolean isFriend(String name) {
        return friends.contains(name);
    }

    public void addFriend(String name) {
        friends.add(name);
    }
}
