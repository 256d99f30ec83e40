/*
 * Exercises the wardrobe mod end to end: before each test Main.start loads the mod and one player,
 * and each test drives it with key, click, type and resize commands and checks the text lines the
 * open screen prints. Helpers seed and read the stored wardrobe through WardrobeData, reach the
 * worn pieces through the Curios handlers, and read private state of WardrobeService and
 * WardrobeScreen by reflection. Some tests skip the screen and send Action packets built from the
 * shown session, revision and page size, then run one more command so the launcher ticks and
 * delivers the reply. Every test ends with quit, which posts logout and server stop.
 */
package nl.caltevel.cosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.registries.ForgeRegistries;
import nl.caltevel.cosmetics.WardrobeNetwork.Action;
import nl.caltevel.cosmetics.WardrobeNetwork.State;
import nl.caltevel.cosmetics.client.WardrobeScreen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Drives the mod through the host launcher at 427 x 240: a 9 x 2 grid, 18 entries a page. */
class WardrobeTest {
    /**
     * Click targets that assume the 427 x 240 layout; a test that resizes sets that size back
     * before clicking, as the search test does.
     */
    private static final String ADD = "click 20 185";
    private static final String EQUIP = "click 140 185";
    private static final String TAKE_OUT = "click 220 185";
    /**
     * The first grid cell, whose item the search test expects drawn at 142,77.
     */
    private static final String FIRST_CELL = "click 142 75";

    /**
     * Each test gets a new Minecraft, player and connection from Main.start, and Main's bus lists
     * are rebuilt from scratch.
     */
    @BeforeEach
    void start() throws Exception {
        Main.start();
    }

    /**
     * quit posts logout and server stop, which the respawn test shows empty the service's view
     * map, so no view outlives a test.
     */
    @AfterEach
    void quit() {
        Main.command("quit");
    }

    /**
     * Only the last command's printout is kept, because every command redraws the whole screen
     * after its tick; run("key 76", ADD) returns what the screen shows after the add.
     */
    private static String run(String... commands) {
        String out = "";
        for (String command : commands) {
            out = Main.command(command);
        }
        return out;
    }

    /**
     * Ids must be among those Main's static block registers: iron, diamond and leather armour,
     * stick and diamond.
     */
    private static ItemStack item(String id) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)), 1);
    }

    /**
     * The display name, which the tests compare against the names Main registered.
     */
    private static String name(ItemStack stack) {
        return stack.m_41786_().getString();
    }

    /**
     * Reads the whole list, appends count entries with fresh random ids and writes it back, so
     * calls stack up: two calls of 10 leave 20 entries.
     */
    private static void store(String id, int count) {
        List<WardrobeData.Entry> entries = WardrobeData.read(Main.player);
        for (int i = 0; i < count; i++) {
            entries.add(new WardrobeData.Entry(UUID.randomUUID(), item(id)));
        }
        WardrobeData.write(Main.player, entries);
    }

    /**
     * Display names straight from the stored data, not from what the screen shows.
     */
    private static List<String> stored() {
        return WardrobeData.read(Main.player).stream().map(e -> name(e.stack())).toList();
    }

    /**
     * The Curios stack handler of the cosmetic slot tied to an armour slot; orElseThrow fails the
     * test if that slot type is missing, and null comes back when the player has no Curios
     * inventory.
     */
    private static IDynamicStackHandler slot(EquipmentSlot slot) {
        return CuriosApi.getCuriosInventory(Main.player)
                .map(c -> c.getStacksHandler(CosmeticSlots.identifier(slot)).orElseThrow().getStacks()).orElse(null);
    }

    /**
     * Reads a private field by reflection; owner is null for a static field.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The service's static VIEWS map; tests treat its size as the number of open wardrobe views.
     */
    private static Map<?, ?> views() throws Exception {
        return (Map<?, ?>) field(WardrobeService.class, null, "VIEWS");
    }

    /**
     * The State held by the open screen; with no screen open, reading an instance field of null
     * throws, so callers need the wardrobe open.
     */
    private static State shown() throws Exception {
        return (State) field(WardrobeScreen.class, Minecraft.m_91087_().f_91080_, "state");
    }

    /** Sends an action with the shown session, revision and page size over the channel, as the screen does. */
    private static String act(int kind, UUID item, int slot, int page) throws Exception {
        State s = shown();
        // requestedSize comes from the screen so the server pages its reply at the size the screen
        // itself would ask for.
        int size = (int) field(WardrobeScreen.class, Minecraft.m_91087_().f_91080_, "requestedSize");
        WardrobeNetwork.act(new Action(s.session(), s.revision(), kind, item, slot, "", page, size));
        // key 0 is only there to make Main tick, which runs the queued server work and then the
        // client reply, so the printout already shows the answer.
        return run("key 0");
    }

    /**
     * MULTILINE lets ^ match after every newline, so "^item " counts one per drawn item line and
     * skips text lines that merely contain "item".
     */
    private static long count(String out, String regex) {
        return Pattern.compile(regex, Pattern.MULTILINE).matcher(out).results().count();
    }

    @Test
    void startGivesFourCosmeticSlotsEachTakingOnlyItsOwnArmour() {
        // Listed head to feet, so index j names the armour for ORDER[j] only while ORDER keeps
        // that order.
        String[] pieces = {"helmet", "chestplate", "leggings", "boots"};
        for (int i = 0; i < 4; i++) {
            IDynamicStackHandler handler = slot(WardrobeService.ORDER[i]);
            // One stack per cosmetic slot.
            assertEquals(1, handler.getSlots());
            for (int j = 0; j < 4; j++) {
                // Each slot must accept just the diamond piece at its own index: true when i == j,
                // false for the other three.
                assertEquals(i == j, handler.isItemValid(0, item("minecraft:diamond_" + pieces[j])));
            }
            assertFalse(handler.isItemValid(0, item("minecraft:stick")));
        }
    }

    @Test
    void lOpensTheWardrobeAndEscapeLOrDeathCloseIt() throws Exception {
        // 76 is the L key and 256 Escape; opening adds one entry to the service's views and
        // closing removes it.
        assertTrue(run("key 76").contains("text \"Your wardrobe is empty.\""));
        assertEquals(1, views().size());
        assertEquals("no screen\n", run("key 256"));
        assertTrue(views().isEmpty());
        // Clicking 140,55 focuses the search box, so the second L does not close the screen and
        // the box stays focused.
        assertTrue(run("key 76", "click 140 55", "key 76").contains("focused at 138,48"));
        // Clicking 5,5 hits no widget and clears focus, so L closes the screen again.
        assertEquals("no screen\n", run("click 5 5", "key 76"));
        assertTrue(views().isEmpty());
        // Killing the player closes an open wardrobe.
        assertEquals("no screen\n", run("key 76", "kill"));
        run("respawn");
        // A spectator's L press opens nothing.
        Minecraft.m_91087_().f_91074_.spectator = true;
        assertEquals("no screen\n", run("key 76"));
    }

    @Test
    void addHeldItemStoresOnePieceFromTheMainHand() {
        String out = run("give minecraft:iron_helmet", "key 76", ADD);
        assertTrue(out.contains("\"Added to wardrobe.\"") && out.contains("\"1 / 4096 stored\""));
        assertEquals(List.of("Iron Helmet"), stored());
        // The helmet must have left the main hand, not been copied.
        assertTrue(Main.player.m_21205_().m_41619_());
    }

    @Test
    void searchMatchesNameOrIdSortedByNameInPagesOfTheGrid() {
        // 20 entries at 18 a page give 2 pages; sorted by name the 10 Diamond Boots come first, so
        // page 1 holds them plus 8 Iron Helmets and page 2 the last 2 helmets.
        store("minecraft:iron_helmet", 10);
        store("minecraft:diamond_boots", 10);
        String out = run("key 76");
        assertTrue(out.contains("\"1 / 2  |  20 results\""));
        assertEquals(18, count(out, "^item "));
        assertTrue(out.contains("item Diamond Boots x1 at 142,77"));
        out = run("click 390 205");
        assertTrue(out.contains("\"2 / 2  |  20 results\""));
        assertEquals(2, count(out, "^item Iron Helmet"));
        // At 600 x 400 the grid holds all 20, so one page.
        assertTrue(run("resize 600 400").contains("\"1 / 1  |  20 results\""));
        // "_BOOTS" appears only in the id minecraft:diamond_boots, not in the display name, and
        // its capitals still match, so id search ignores case.
        assertTrue(run("resize 427 240", "click 140 55", "type _BOOTS", "key 257").contains("\"1 / 1  |  10 results\""));
        // The added z leaves "_BOOTSz", which matches nothing, so the grid reports 0 results.
        out = run("type z", "click 365 50");
        assertTrue(out.contains("\"No matching cosmetics.\"") && out.contains("\"1 / 1  |  0 results\""));
    }

    @Test
    void pagesAreCeilingDividedAndAPageTooFarIsPulledBack() throws Exception {
        store("minecraft:leather_helmet", 50);
        // At 400 x 260 the 50 entries span 3 pages.
        assertTrue(run("resize 400 260", "key 76").contains("\"1 / 3  |  50 results\""));
        // Page index 5 is past the end, so the reply comes back on the last page; 2 icons there
        // means 24 a page: 48 fill pages 1 and 2 and 50 - 48 = 2 remain.
        String out = act(WardrobeNetwork.QUERY, WardrobeNetwork.NONE, -1, 5);
        assertTrue(out.contains("\"3 / 3  |  50 results\""));
        assertEquals(2, count(out, "^item "));
    }

    @Test
    void equipWearsTheSelectedPieceAndStoresTheOneWornBefore() {
        store("minecraft:iron_helmet", 1);
        store("minecraft:diamond_helmet", 1);
        // Read from the data, not the sorted screen, so this is the Iron Helmet entry, stored
        // first.
        UUID iron = WardrobeData.read(Main.player).get(0).id();
        // Sorted by name the Diamond Helmet is first, so it is the piece equipped.
        run("key 76", FIRST_CELL, EQUIP);
        assertEquals("Diamond Helmet", name(slot(EquipmentSlot.HEAD).getStackInSlot(0)));
        // The first cell is now the Iron Helmet, and equipping it sends the worn Diamond Helmet
        // back into the wardrobe.
        assertTrue(run(FIRST_CELL, EQUIP).contains("\"Equipped. Previous cosmetic stored safely.\""));
        assertEquals("Iron Helmet", name(slot(EquipmentSlot.HEAD).getStackInSlot(0)));
        assertEquals(List.of("Diamond Helmet"), stored());
        // The diamond's new entry does not reuse the withdrawn iron entry's id.
        assertNotEquals(iron, WardrobeData.read(Main.player).get(0).id());
    }

    @Test
    void takeOutPutsTheSelectedPieceBackIntoTheInventory() {
        store("minecraft:iron_leggings", 1);
        assertTrue(run("key 76", FIRST_CELL, TAKE_OUT).contains("\"Returned to your inventory.\""));
        assertEquals(List.of(), stored());
        // The piece lands in main inventory slot 0, the first free one.
        assertEquals("Iron Leggings", name(Main.player.m_150109_().items[0]));
    }

    @Test
    void storeMovesTheWornCosmeticBackIntoTheWardrobe() {
        store("minecraft:iron_boots", 1);
        run("key 76", FIRST_CELL, EQUIP);
        // 80,147 is where the test expects the store control for the worn boots; they leave the
        // feet slot and return as a stored entry.
        assertTrue(run("click 80 147").contains("\"Cosmetic returned to wardrobe.\""));
        assertTrue(slot(EquipmentSlot.FEET).getStackInSlot(0).m_41619_());
        assertEquals(List.of("Iron Boots"), stored());
    }

    @Test
    void refusalsLeaveHandWardrobeAndSlotsAsTheyWere() throws Exception {
        // A stick cannot be worn, so the add button is drawn inactive.
        assertTrue(run("give minecraft:stick", "key 76").contains("button \"Add held item\" 106x20 inactive"));
        UUID none = WardrobeNetwork.NONE;
        // Sending ADD directly bypasses the inactive button and is still refused.
        assertTrue(act(WardrobeNetwork.ADD, none, -1, 0).contains("\"Hold a wearable cosmetic in your main hand.\""));
        run("clear", "give minecraft:iron_helmet");
        // The hand changed since the view last showed it, so ADD is refused instead of storing the
        // helmet.
        assertTrue(act(WardrobeNetwork.ADD, none, -1, 0).contains("\"Your held item changed. Check it and try again.\""));

        store("minecraft:leather_boots", WardrobeData.CAPACITY);
        slot(EquipmentSlot.FEET).setStackInSlot(0, item("minecraft:iron_boots"));
        // QUERY refreshes the view, so the next refusals come from capacity, not from a changed
        // hand.
        act(WardrobeNetwork.QUERY, none, -1, 0);
        assertTrue(act(WardrobeNetwork.ADD, none, -1, 0).contains("\"Your wardrobe is full. Take an item out first.\""));
        // Slot 3 holds boots, as the first test shows; with CAPACITY entries stored, unequipping
        // has nowhere to put them, so they stay worn.
        assertTrue(act(WardrobeNetwork.UNEQUIP, none, 3, 0).contains("\"Your wardrobe is full. Take an item out first.\""));
        assertEquals("Iron Boots", name(slot(EquipmentSlot.FEET).getStackInSlot(0)));
        assertEquals(WardrobeData.CAPACITY, stored().size());

        // 2304 is 36 stacks of 64, leaving no free slot for a withdrawn piece.
        run("give minecraft:stick 2304");
        UUID first = WardrobeData.read(Main.player).get(0).id();
        assertTrue(act(WardrobeNetwork.WITHDRAW, first, -1, 0).contains("\"Your inventory is full. Make room first.\""));
        // An entry with an empty stack is answered as an item whose mod is unavailable; the
        // withdrawal is refused and the entry kept.
        WardrobeData.write(Main.player, List.of(new WardrobeData.Entry(first, ItemStack.f_41583_)));
        assertTrue(act(WardrobeNetwork.WITHDRAW, first, -1, 0).contains("\"This item's mod is unavailable.\""));
        assertEquals(1, stored().size());
    }

    @Test
    void serverAnswersOnlyItsOwnSessionAtTheCurrentRevision() throws Exception {
        run("give minecraft:iron_helmet", "key 76");
        State opened = shown();
        // This session belongs to no open screen, so the shown state must stay the very same
        // object.
        WardrobeNetwork.act(new Action(UUID.randomUUID(), 0, WardrobeNetwork.ADD, WardrobeNetwork.NONE, -1, "", 0, 18));
        run("key 0");
        assertSame(opened, shown());
        // QUERY moves the view to revision 1.
        act(WardrobeNetwork.QUERY, WardrobeNetwork.NONE, -1, 0);
        assertEquals(1, shown().revision());
        // Right session but revision 0 is stale: the reply asks for a retry, the revision stays 1
        // and nothing is stored.
        WardrobeNetwork.act(new Action(opened.session(), 0, WardrobeNetwork.ADD, WardrobeNetwork.NONE, -1, "", 0, 18));
        assertTrue(run("key 0").contains("\"Please try again; your wardrobe was refreshed.\""));
        assertEquals(1, shown().revision());
        assertEquals(List.of(), stored());
    }

    @Test
    void screenIgnoresRepliesForAnotherRequestSessionOrAnOlderRevision() throws Exception {
        run("key 76");
        act(WardrobeNetwork.QUERY, WardrobeNetwork.NONE, -1, 0);
        State s = shown();
        WardrobeScreen screen = (WardrobeScreen) Minecraft.m_91087_().f_91080_;
        UUID other = UUID.randomUUID();
        // These three replies differ from the shown state by request id, by session, and by a
        // revision one lower; each must be dropped.
        screen.receive(new State(other, s.session(), s.revision(), 0, 1, 0, 0, List.of(), s.equipped(), s.held(), "a"));
        screen.receive(new State(s.request(), other, s.revision(), 0, 1, 0, 0, List.of(), s.equipped(), s.held(), "b"));
        screen.receive(new State(s.request(), s.session(), s.revision() - 1, 0, 1, 0, 0, List.of(), s.equipped(), s.held(), "c"));
        assertSame(s, shown());
        // Same request, session and revision is accepted, so message d shows.
        screen.receive(new State(s.request(), s.session(), s.revision(), 0, 1, 0, 0, List.of(), s.equipped(), s.held(), "d"));
        assertEquals("d", shown().message());
    }

    @Test
    void wardrobeSurvivesRespawnAndViewsAreDroppedOnDeathRespawnLogoutAndStop() throws Exception {
        // Killing with the wardrobe open drops its view.
        run("give minecraft:iron_helmet", "key 76", ADD, "kill");
        assertTrue(views().isEmpty());
        // After respawn the stored helmet carries over to the new player.
        assertTrue(run("respawn", "key 76").contains("\"1 / 4096 stored\""));
        // A second respawn, this time with a view open, drops it as well.
        run("respawn");
        assertTrue(views().isEmpty());
        run("key 256", "key 76");
        // Logout and server stop are posted straight to the service, each with a view opened just
        // before.
        WardrobeService.logout(new PlayerEvent.PlayerLoggedOutEvent(Main.player));
        assertTrue(views().isEmpty());
        run("key 256", "key 76");
        WardrobeService.stopped(new ServerStoppedEvent());
        assertTrue(views().isEmpty());
        // None of these events lose the stored helmet.
        assertEquals(List.of("Iron Helmet"), stored());
    }

    @Test
    void messagesCrossTheWireIntactAndAPageOfMoreThan48IsRefused() {
        // One buffer carries every message in turn, so decoding must follow the encode order.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        var open = new WardrobeNetwork.Open(UUID.randomUUID(), 24);
        var close = new WardrobeNetwork.Close(UUID.randomUUID());
        var action = new Action(UUID.randomUUID(), 7L, WardrobeNetwork.UNEQUIP, UUID.randomUUID(), 3, "iron", 2, 18);
        WardrobeNetwork.Open.encode(open, buf);
        WardrobeNetwork.Close.encode(close, buf);
        Action.encode(action, buf);
        assertEquals(open, WardrobeNetwork.Open.decode(buf));
        assertEquals(close, WardrobeNetwork.Close.decode(buf));
        assertEquals(action, Action.decode(buf));

        // 48 copies of one entry, the most a page may carry.
        List<WardrobeData.Entry> page = new ArrayList<>(Collections.nCopies(48, new WardrobeData.Entry(UUID.randomUUID(), item("minecraft:iron_boots"))));
        List<ItemStack> equipped = List.of(item("minecraft:iron_helmet"), ItemStack.f_41583_, ItemStack.f_41583_, item("minecraft:diamond_boots"));
        State state = new State(UUID.randomUUID(), UUID.randomUUID(), 9L, 1, 2, 60, 50, page, equipped, item("minecraft:stick"), "Done.");
        State.encode(state, buf);
        State decoded = State.decode(buf);
        // Every scalar field and the held stack must survive; one list comparison reports them
        // together.
        assertEquals(List.of(state.request(), state.session(), 9L, 1, 2, 60, 50, "Done.", "Stick"), List.of(decoded.request(),
                decoded.session(), decoded.revision(), decoded.page(), decoded.pages(), decoded.total(), decoded.matches(), decoded.message(), name(decoded.held())));
        assertEquals(page.get(47).id(), decoded.items().get(47).id());
        assertEquals("Iron Boots", name(decoded.items().get(47).stack()));
        // Empty stacks round-trip and come back named Air.
        assertEquals(List.of("Iron Helmet", "Air", "Air", "Diamond Boots"), decoded.equipped().stream().map(WardrobeTest::name).toList());

        // One more entry makes 49, which decode must refuse with IllegalArgumentException.
        page.add(page.get(0));
        State.encode(new State(state.request(), state.session(), 9L, 1, 2, 60, 50, page, equipped, ItemStack.f_41583_, ""), buf);
        assertThrows(IllegalArgumentException.class, () -> State.decode(buf));
    }

    @Test
    void renderStackIsTheWornCosmeticOfAnArmourSlotOnly() {
        store("minecraft:leather_helmet", 1);
        run("key 76", FIRST_CELL, EQUIP);
        // The worn leather helmet is what renders on the head.
        assertEquals("Leather Cap", name(CosmeticSlots.getRenderStack(Main.player, EquipmentSlot.HEAD)));
        assertTrue(CosmeticSlots.getRenderStack(Main.player, EquipmentSlot.CHEST).m_41619_());
        // A non-armour slot has no cosmetic, so nothing renders.
        assertTrue(CosmeticSlots.getRenderStack(Main.player, EquipmentSlot.MAINHAND).m_41619_());
        slot(EquipmentSlot.LEGS).setStackInSlot(0, item("minecraft:iron_boots"));
        // Boots set directly into the legs slot are not rendered.
        assertTrue(CosmeticSlots.getRenderStack(Main.player, EquipmentSlot.LEGS).m_41619_());
    }
}
