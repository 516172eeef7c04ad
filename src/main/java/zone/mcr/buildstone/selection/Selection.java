package zone.mcr.buildstone.selection;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * A player's two wand positions. The region they span runs from getMin to getMax, whichever
 * corners the two positions mark.
 */
public class Selection {

    private Location pos1;
    private Location pos2;

    /**
     * @param pos1 The block left clicked with the wand.
     */
    public void setPos1(Location pos1) {
        this.pos1 = pos1;
    }

    /**
     * @param pos2 The block right clicked with the wand.
     */
    public void setPos2(Location pos2) {
        this.pos2 = pos2;
    }

    /**
     * @return True if both positions are set, in one world.
     */
    public boolean isComplete() {
        return pos1 != null && pos2 != null && pos1.getWorld().equals(pos2.getWorld());
    }

    /**
     * @return The world of position 1, or null if it is not set.
     */
    public World getWorld() {
        return pos1 != null ? pos1.getWorld() : null;
    }

    /**
     * @return The smaller block coordinate of the two positions on each axis.
     */
    public Location getMin() {
        return new Location(getWorld(), Math.min(pos1.getBlockX(), pos2.getBlockX()),
                Math.min(pos1.getBlockY(), pos2.getBlockY()), Math.min(pos1.getBlockZ(), pos2.getBlockZ()));
    }

    /**
     * @return The larger block coordinate of the two positions on each axis.
     */
    public Location getMax() {
        return new Location(getWorld(), Math.max(pos1.getBlockX(), pos2.getBlockX()),
                Math.max(pos1.getBlockY(), pos2.getBlockY()), Math.max(pos1.getBlockZ(), pos2.getBlockZ()));
    }
}
