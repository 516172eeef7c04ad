/*
 * Maps each animation name, lowercased so that locks ignore case, to the UUID of the player
 * editing it. Locks live only in memory and can be released for one animation, for one player, or
 * all at once.
 */
package zone.mcr.buildstone.editor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;

/**
 * Tracks which player currently holds the editor lock for each animation.
 * Only one player can edit a given animation at a time.
 */
public class EditorLockManager {

    private final Map<String, UUID> locks = new HashMap<>();

    /**
     * Attempts to acquire the lock for the given animation by the given player.
     * Returns true if the lock was acquired (or already held by this player);
     * false if another player holds it.
     */
    public boolean tryAcquire(String animationName, UUID player) {
        String key = animationName.toLowerCase();
        UUID current = locks.get(key);
        // When the holder acquires again, the same entry is simply rewritten, so one player
        // reopening the editor is never locked out.
        if (current != null && !current.equals(player)) {
            return false;
        }
        locks.put(key, player);
        return true;
    }

    /**
     * Releases the lock if held by the given player.
     */
    public void release(String animationName, UUID player) {
        String key = animationName.toLowerCase();
        UUID current = locks.get(key);
        // A call from anyone but the holder is ignored, so one player cannot free another's lock
        // this way.
        if (current != null && current.equals(player)) {
            locks.remove(key);
        }
    }

    /**
     * Releases all locks held by the given player.
     */
    public void releaseAll(UUID player) {
        Iterator<Map.Entry<String, UUID>> it = locks.entrySet().iterator();
        // Removing through the iterator avoids a ConcurrentModificationException while scanning
        // the map.
        while (it.hasNext()) {
            if (it.next().getValue().equals(player)) {
                it.remove();
            }
        }
    }

    /**
     * Forcibly releases any lock held on this animation regardless of who holds it.
     */
    public void clearAnimation(String animationName) {
        locks.remove(animationName.toLowerCase());
    }

    /**
     * Forcibly releases all locks regardless of who holds them.
     */
    public void clearAll() {
        locks.clear();
    }

    public UUID getHolder(String animationName) {
        return locks.get(animationName.toLowerCase());
    }

    /**
     * Gets the display name of the player holding this lock, or null if free.
     */
    public String getHolderName(String animationName) {
        UUID id = getHolder(animationName);
        if (id == null) {
            return null;
        }
        String name = Bukkit.getOfflinePlayer(id).getName();
        // A player the server has no name for gets a generic label, so messages still read well.
        return name != null ? name : "another player";
    }
}
