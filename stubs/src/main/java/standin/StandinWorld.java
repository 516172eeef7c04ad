/* Stand-in for the server (stubs/): a world kept as a map of positions to block data; an unset position is air. */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;

public class StandinWorld implements World {

    private final StandinServer server;
    private final String name;
    private final Map<List<Integer>, BlockData> blocks = new HashMap<>();

    public StandinWorld(StandinServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    @Override
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>(server.getOnlinePlayers());
        players.removeIf(p -> p.getWorld() != this);
        return players;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) { return new Position(this, x, y, z); }

    /** One block position of a world. */
    private record Position(StandinWorld world, int x, int y, int z) implements Block {

        @Override
        public BlockData getBlockData() { return world.blocks.getOrDefault(List.of(x, y, z), StandinBlockData.AIR); }

        /**
         * The applyPhysics flag is ignored, so neighbouring blocks are never updated, unlike
         * Bukkit, which applies physics when it is true.
         */
        @Override
        public void setBlockData(BlockData data, boolean applyPhysics) { world.blocks.put(List.of(x, y, z), data); }

        @Override
        public Location getLocation() { return new Location(world, x, y, z); }
    }
}
