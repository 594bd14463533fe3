// Stand-in game server, not the real one.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Loads the plugin named by a plugin.yml and takes console lines; it is its own console sender, holding every node. */
public final class StandInServer implements Server, PluginManager, CommandSender {
    final StandInWorld world = new StandInWorld(this);
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<Registration> handlers = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Map<String, Object>> permissions;
    private final List<String> output = new ArrayList<>();
    private final JavaPlugin plugin;
    private boolean enabled;

    private record Registration(Plugin plugin, Listener listener, Method method, EventHandler options) {
    }

    /** Creates the plugin's main class with its data folder at root/plugins/NAME and enables it. */
    @SuppressWarnings("unchecked")
    public StandInServer(File root, String pluginYml) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(pluginYml);
        permissions = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
        ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(name -> commands.put(name, new PluginCommand()));
        String name = (String) description.get("name");
        Logger logger = new Logger(name, null) {
            @Override
            public void log(LogRecord entry) {
                print("[" + name + "/" + entry.getLevel() + "] " + entry.getMessage());
            }
        };
        Bukkit.setServer(this);
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(root, "plugins/" + name), commands, logger);
        enabled = true;
        plugin.onEnable();
    }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "server"), resource("plugin.yml"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                server.print("Cannot run '" + line + "': " + e);
            }
        }
        server.run("stop");
    }

    public static String resource(String name) throws IOException {
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Returns and forgets what was printed so far. */
    public List<String> printed() {
        List<String> printed = List.copyOf(output);
        output.clear();
        return printed;
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        StandInPlayer player = words.length > 1 ? players.get(words[1]) : null;
        switch (words[0]) {
            case "stop" -> disablePlugin(plugin);
            case "join" -> {
                player = new StandInPlayer(this, words[1]);
                players.put(words[1], player);
                callEvent(new PlayerJoinEvent(player));
            }
            case "quit" -> {
                callEvent(new PlayerQuitEvent(player));
                players.remove(words[1]);
            }
            case "op" -> player.op = true;
            case "perm" -> player.permissions.put(words[2], Boolean.parseBoolean(words[3]));
            case "gamemode" -> player.setGameMode(GameMode.valueOf(words[2].toUpperCase(Locale.ROOT)));
            case "tp" -> {
                player.x = Double.parseDouble(words[2]);
                player.y = Double.parseDouble(words[3]);
                player.z = Double.parseDouble(words[4]);
            }
            case "look" -> {
                player.yaw = Float.parseFloat(words[2]);
                player.pitch = Float.parseFloat(words[3]);
            }
            case "setblock" -> world.setType(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                    Integer.parseInt(words[3]), Material.valueOf(words[4].toUpperCase(Locale.ROOT)));
            case "jump" -> {
                player.onGround = false;
                callEvent(new PlayerMoveEvent(player));
                if (player.getAllowFlight()) {
                    PlayerToggleFlightEvent toggle = new PlayerToggleFlightEvent(player);
                    callEvent(toggle);
                    if (!toggle.isCancelled()) {
                        player.setFlying(true);
                    }
                }
            }
            case "land" -> {
                player.onGround = true;
                callEvent(new PlayerMoveEvent(player));
            }
            case "step" -> callEvent(new PlayerInteractEvent(player, Action.PHYSICAL, player.blockAtFeet()));
            case "as" -> command(player, line.trim().split("\\s+", 3)[2], false);
            case "tab" -> command(player, line.stripLeading().split("\\s+", 3)[2], true);
            default -> command(this, line.trim(), false);
        }
    }

    /** Hands a command line to the plugin command's executor, or to its tab completer. */
    private void command(CommandSender sender, String line, boolean tab) {
        String[] words = (line.startsWith("/") ? line.substring(1) : line).split(" ", tab ? -1 : 0);
        // A disabled plugin's command prints Unknown command here. Bukkit keeps the command
        // registered and refuses it with a plugin-is-disabled error.
        PluginCommand command = enabled ? commands.get(words[0].toLowerCase(Locale.ROOT)) : null;
        if (command == null) {
            print("Unknown command: " + words[0]);
            return;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (tab) {
            // With no completer set this throws. Bukkit tries the executor instead, then suggests
            // online player names.
            print("completions " + command.getTabCompleter().onTabComplete(sender, command, words[0], args));
        } else {
            // The boolean result is ignored, whereas Bukkit sends the command's usage message when
            // onCommand returns false.
            command.getExecutor().onCommand(sender, command, words[0], args);
        }
    }

    void print(String line) {
        System.out.println(line);
        output.add(line);
    }

    @Override
    public void sendMessage(String message) {
        print(message);
    }

    @Override
    public boolean hasPermission(String node) {
        // Grants every node. Bukkit's console is an op that is still denied nodes declared with
        // default false unless they are set.
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    /** Set nodes win, then plugin.yml defaults; a granted node also sets its children. Unknown nodes are for ops. */
    boolean hasPermission(boolean op, Map<String, Boolean> set, String node) {
        Map<String, Boolean> effective = new HashMap<>();
        permissions.forEach((name, declaration) -> {
            if (switch (String.valueOf(declaration.get("default"))) {
                case "true" -> true;
                case "false" -> false;
                case "not op" -> !op;
                default -> op;
            }) {
                grant(effective, name, true);
            }
        });
        set.forEach((name, value) -> grant(effective, name, value));
        return effective.getOrDefault(node, !permissions.containsKey(node) && op);
    }

    /** A child takes its own value when the parent is granted, and the opposite when the parent is denied. */
    @SuppressWarnings("unchecked")
    private void grant(Map<String, Boolean> effective, String name, boolean value) {
        effective.put(name, value);
        Map<String, Boolean> children = (Map<String, Boolean>) permissions.getOrDefault(name, Map.of()).get("children");
        if (children != null) {
            children.forEach((child, childValue) -> grant(effective, child, childValue == value));
        }
    }

    /** Runs the handlers for this event by priority, skipping ignoreCancelled ones once it is cancelled. */
    public void callEvent(Object event) {
        List<Registration> matching = handlers.stream()
                .filter(handler -> handler.method.getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing(handler -> handler.options.priority()))
                .toList();
        for (Registration handler : matching) {
            if (handler.options.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (ReflectiveOperationException e) {
                // An exception thrown by a handler escapes here and skips the remaining handlers,
                // whereas Bukkit logs it and calls the rest.
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // getMethods finds only public methods, so non-public handlers are never registered.
        // Bukkit also scans the listener class's declared methods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler options = method.getAnnotation(EventHandler.class);
            if (options != null && method.getParameterCount() == 1) {
                handlers.add(new Registration(owner, listener, method, options));
            }
        }
    }

    @Override
    public void disablePlugin(Plugin owner) {
        if (enabled) {
            enabled = false;
            owner.onDisable();
            handlers.removeIf(handler -> handler.plugin == owner);
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // Returns the live map view, which permits removal, whereas Bukkit's view is unmodifiable.
        return players.values();
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
