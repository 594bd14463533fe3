// Stand-in game server, not the real one.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** One world of block types by position, where no type set means air. */
final class StandInWorld implements World {
    private final StandInServer server;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();

    StandInWorld(StandInServer server) {
        this.server = server;
    }

    void setType(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new PlacedBlock(blocks, x, y, z);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("sound " + sound + " at " + location + " volume " + volume + " pitch " + pitch);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        server.print("particle " + particle + " x" + count + " at " + location);
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        server.print("dropped " + item + " at " + location);
        return () -> item;
    }

    private record PlacedBlock(Map<List<Integer>, Material> blocks, int x, int y, int z) implements Block {
        @Override
        public Material getType() {
            return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
        }

        @Override
        public Block getRelative(BlockFace face) {
            // Only the face's Y offset is applied in this stub, so a face such as NORTH or EAST
            // gives this same position, while Bukkit's getRelative also adds the face's X and Z
            // offsets.
            return new PlacedBlock(blocks, x, y + face.getModY(), z);
        }
    }
}
