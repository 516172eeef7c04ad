/* Stand-in for the server (stubs/): a player of the stand-in server, who counts the particles shown to it. */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class StandinPlayer extends StandinSender implements Player {

    private final StandinServer server;
    private final UUID id;
    private final StandinInventory inventory = new StandinInventory(this, 36, null);
    private Location location;
    private Inventory open;
    /** The particles shown since takeParticles: how many, the last type, and min x, y, z, max x, y, z. */
    private int particles;
    private Particle particle;
    private final double[] box = new double[6];

    public StandinPlayer(StandinServer server, String name, boolean op, Location location) {
        super(name, op);
        this.server = server;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    @Override
    public UUID getUniqueId() { return id; }

    @Override
    public StandinInventory getInventory() { return inventory; }

    @Override
    public InventoryView openInventory(Inventory menu) {
        closeInventory();
        open = menu;
        return getOpenInventory();
    }

    /** Closes the open menu, if any, and fires InventoryCloseEvent. */
    @Override
    public void closeInventory() {
        if (open != null) {
            Inventory closed = open;
            open = null;
            server.callEvent(new InventoryCloseEvent(this, closed));
        }
    }

    @Override
    public InventoryView getOpenInventory() {
        Inventory top = open != null ? open : inventory;
        return () -> top;
    }

    @Override
    public Location getLocation() { return location; }

    public void teleport(Location to) { location = to; }

    @Override
    public World getWorld() { return location.getWorld(); }

    @Override
    public boolean isOnline() { return server.getPlayer(id) == this; }

    @Override
    public <T> void spawnParticle(Particle type, double x, double y, double z, int count,
            double offsetX, double offsetY, double offsetZ, double extra, T data) {
        double[] at = {x, y, z};
        for (int i = 0; i < 3; i++) {
            box[i] = particles == 0 ? at[i] : Math.min(box[i], at[i]);
            box[i + 3] = particles == 0 ? at[i] : Math.max(box[i + 3], at[i]);
        }
        particles += count;
        particle = type;
    }

    /** @return The particles shown since the last call, e.g. "75 DUST from 0.0 64.0 0.0 to 2.0 65.0 2.0", or "". */
    public String takeParticles() {
        String shown = particles == 0 ? "" : String.format("%d %s from %s %s %s to %s %s %s",
                particles, particle, box[0], box[1], box[2], box[3], box[4], box[5]);
        particles = 0;
        return shown;
    }
}
