// Stand-in for the game's launcher: does Forge's and Minecraft's part for one player, then runs typed commands.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.PlayerMainInvWrapper;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.CuriosApi;

public final class Main {
    private static final List<Class<?>> MOD_BUS = new ArrayList<>();
    private static final List<Class<?>> FORGE_BUS = new ArrayList<>();
    public static ServerPlayer player;
    private static Minecraft minecraft;
    private static int mouseX;
    private static int mouseY;

    static {
        String[][] materials = {
            {"iron", "Iron Helmet", "Iron Chestplate", "Iron Leggings", "Iron Boots"},
            {"diamond", "Diamond Helmet", "Diamond Chestplate", "Diamond Leggings", "Diamond Boots"},
            {"leather", "Leather Cap", "Leather Tunic", "Leather Pants", "Leather Boots"}};
        String[] pieces = {"helmet", "chestplate", "leggings", "boots"};
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (String[] material : materials) {
            for (int i = 0; i < 4; i++) {
                ForgeRegistries.ITEMS.register("minecraft:" + material[0] + "_" + pieces[i], new ArmorItem(material[i + 1], slots[i]));
            }
        }
        ForgeRegistries.ITEMS.register("minecraft:stick", new Item("Stick", 64));
        ForgeRegistries.ITEMS.register("minecraft:diamond", new Item("Diamond", 64));
    }

    private Main() {
    }

    /**
     * Reads commands from standard input, one per line, where Minecraft's Main parses launch
     * options and opens the game window; end of input still sends quit.
     */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Ready: one player in game, GUI 427 x 240. Commands: give, clear, key, type, click, resize, kill, respawn, quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line.strip());
            try {
                System.out.print(command(line));
            } catch (RuntimeException e) {
                System.out.println("could not run that: " + e);
            }
            if (line.strip().equals("quit")) {
                return;
            }
        }
        command("quit");
    }

    /** Loads the mod named in META-INF/mods.toml, its subscribers, key mappings and Curios data, and connects one player. */
    public static void start() throws Exception {
        Path root = Path.of(Main.class.getClassLoader().getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        Matcher modId = Pattern.compile("(?s)\\[\\[mods]].*?modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(root.resolve("META-INF/mods.toml")));
        if (!modId.find()) {
            throw new IllegalStateException("mods.toml names no mod");
        }
        minecraft = new Minecraft();
        MOD_BUS.clear();
        FORGE_BUS.clear();
        Class<?> modClass = null;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(".class", "").replace(file.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name, false, Main.class.getClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId.group(1))) {
                    modClass = type;
                }
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId.group(1)) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : FORGE_BUS).add(type);
                }
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("no @Mod class for " + modId.group(1));
        }
        modClass.getDeclaredConstructor().newInstance();
        post(MOD_BUS, new RegisterKeyMappingsEvent(minecraft.f_91066_));
        CuriosApi.load(root.resolve("data"));
        UUID id = UUID.randomUUID();
        player = new ServerPlayer(id);
        minecraft.f_91074_ = new LocalPlayer(id);
        List<ResourceLocation> refused = NetworkRegistry.refusedOnConnect();
        if (!refused.isEmpty()) {
            throw new IllegalStateException("connection refused, channel versions differ: " + refused);
        }
        minecraft.connection = new ClientPacketListener(player);
        mouseX = 0;
        mouseY = 0;
    }

    /** Runs one command line, then ticks until no work is queued, and returns what was printed. */
    public static String command(String line) {
        StringBuilder out = new StringBuilder();
        String[] words = line.strip().split("\\s+");
        String rest = line.strip().substring(words[0].length()).strip();
        Screen screen = minecraft.f_91080_;
        Inventory inventory = player.m_150109_();
        switch (words[0]) {
            case "give" -> {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(words[1]));
                if (item == null) {
                    out.append("unknown item ").append(words[1]).append('\n');
                } else {
                    ItemStack left = ItemHandlerHelper.insertItemStacked(new PlayerMainInvWrapper(inventory),
                            new ItemStack(item, words.length > 2 ? Integer.parseInt(words[2]) : 1), false);
                    if (!left.m_41619_()) {
                        out.append("no room for ").append(left.m_41613_()).append('\n');
                    }
                }
            }
            case "clear" -> Arrays.fill(inventory.items, ItemStack.f_41583_);
            case "key" -> {
                int code = Integer.parseInt(words[1]);
                if (screen != null) {
                    screen.m_7933_(code, 0, 0);
                } else {
                    minecraft.f_91066_.keyMappings.stream().filter(k -> k.m_90832_(code, 0)).forEach(KeyMapping::click);
                }
            }
            case "type" -> {
                if (screen != null) {
                    rest.chars().forEach(c -> screen.charTyped((char) c));
                }
            }
            case "click" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                if (screen != null) {
                    screen.m_6375_(mouseX, mouseY, 0);
                }
            }
            case "resize" -> {
                minecraft.width = Integer.parseInt(words[1]);
                minecraft.height = Integer.parseInt(words[2]);
                if (screen != null) {
                    screen.init(minecraft, minecraft.width, minecraft.height);
                }
            }
            case "kill" -> {
                player.dead = true;
                post(FORGE_BUS, new LivingDeathEvent(player));
                minecraft.f_91074_.dead = true;
            }
            case "respawn" -> {
                ServerPlayer old = player;
                player = new ServerPlayer(old.m_20148_());
                post(FORGE_BUS, new PlayerEvent.Clone(player, old));
                minecraft.connection.player = player;
                minecraft.f_91074_ = new LocalPlayer(player.m_20148_());
            }
            case "quit" -> {
                post(FORGE_BUS, new PlayerEvent.PlayerLoggedOutEvent(player));
                post(FORGE_BUS, new ServerStoppedEvent());
                minecraft.connection = null;
                return "";
            }
            default -> out.append("unknown command ").append(words[0]).append('\n');
        }
        tick(out);
        if (minecraft.f_91080_ == null) {
            out.append("no screen\n");
        } else {
            minecraft.f_91080_.m_88315_(new GuiGraphics(out), mouseX, mouseY, 0);
        }
        return out.toString();
    }

    /**
     * Each pass is one client tick followed by draining the server queue, then the client queue;
     * passes repeat until both are empty, so a chain of request and reply finishes within one
     * command, where the game spreads such work over ticks at 20 a second.
     */
    private static void tick(StringBuilder out) {
        ClientPacketListener connection = minecraft.connection;
        do {
            post(FORGE_BUS, new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            // Each queued press of the inventory key prints the inventory instead of opening the
            // game's inventory screen.
            while (minecraft.f_91066_.f_92055_.m_90859_()) {
                ItemStack[] items = player.m_150109_().items;
                out.append("inventory:\n");
                for (int slot = 0; slot < items.length; slot++) {
                    if (!items[slot].m_41619_()) {
                        out.append("  slot ").append(slot).append(": ").append(items[slot].m_41786_().getString())
                                .append(" x").append(items[slot].m_41613_()).append('\n');
                    }
                }
            }
            if (minecraft.f_91080_ != null) {
                minecraft.f_91080_.m_86600_();
            }
            post(FORGE_BUS, new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            while (!connection.serverWork.isEmpty()) {
                connection.serverWork.poll().run();
            }
            while (!connection.clientWork.isEmpty()) {
                connection.clientWork.poll().run();
            }
        } while (!connection.serverWork.isEmpty() || !connection.clientWork.isEmpty());
    }

    private static void post(List<Class<?>> bus, Object event) {
        for (Class<?> type : bus) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(null, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new IllegalStateException("subscriber " + method + " failed", e.getCause() == null ? e : e.getCause());
                    }
                }
            }
        }
    }
}
