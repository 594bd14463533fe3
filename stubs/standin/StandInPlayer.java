// Stand-in game server, not the real one.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

/** A player who joined the stand-in server; each effect the player would see is printed. */
final class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final ItemStack[] slots = new ItemStack[36];
    final Map<String, Boolean> permissions = new HashMap<>();
    boolean op;
    boolean onGround = true;
    double x = 0.5;
    double y = 1.0;
    double z = 0.5;
    float yaw;
    float pitch;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String node) {
        return server.hasPermission(op, permissions, node);
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    void setGameMode(GameMode mode) {
        server.callEvent(new PlayerGameModeChangeEvent(this, mode));
        gameMode = mode;
    }

    @Override
    public boolean getAllowFlight() {
        return allowFlight;
    }

    /** Taking allowFlight away also ends flight. */
    @Override
    public void setAllowFlight(boolean value) {
        if (allowFlight != value) {
            allowFlight = value;
            server.print(name + " allowFlight " + value);
        }
        if (!value) {
            setFlying(false);
        }
    }

    @Override
    public void setFlying(boolean value) {
        // Sets flying to true even without allowFlight, where Bukkit throws
        // IllegalArgumentException.
        if (flying != value) {
            flying = value;
            server.print(name + " flying " + value);
        }
    }

    @Override
    public boolean isOnGround() {
        return onGround;
    }

    @Override
    public void setVelocity(Vector velocity) {
        // Only prints; Bukkit would change the player's motion.
        server.print(name + " velocity " + velocity);
    }

    @Override
    public Location getLocation() {
        return new Location(x, y, z, yaw, pitch);
    }

    Block blockAtFeet() {
        return getWorld().getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    @Override
    public World getWorld() {
        return server.world;
    }

    @Override
    public PlayerInventory getInventory() {
        return this::addItem;
    }

    /** Tops up similar stacks and fills empty slots, up to 64 a slot. */
    private HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        // Slots are filled in index order, so an earlier empty slot is used before a later partial
        // stack, and every item is capped at 64. Bukkit tops up partial stacks first and uses each
        // material's own maximum.
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int slot = 0; slot < slots.length && left > 0; slot++) {
                if (slots[slot] == null) {
                    slots[slot] = items[i].clone();
                    slots[slot].setAmount(0);
                }
                if (slots[slot].isSimilar(items[i])) {
                    int moved = Math.min(left, 64 - slots[slot].getAmount());
                    slots[slot].setAmount(slots[slot].getAmount() + moved);
                    left -= moved;
                }
            }
            ItemStack added = items[i].clone();
            added.setAmount(items[i].getAmount() - left);
            if (added.getAmount() > 0) {
                server.print(name + " got " + added);
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                leftovers.put(i, rest);
            }
        }
        return leftovers;
    }
}
