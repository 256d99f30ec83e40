/*
 * Keeps a per-player server-side view of an armor-item wardrobe and applies client requests to it.
 * open creates a View holding a WardrobeSession. action checks the request's token and revision,
 * then runs a query, add, equip, withdraw or unequip step on the list read from WardrobeData. send
 * replies with a paged, filtered State, and every step that changes the list writes it back with
 * WardrobeData.write before returning its message. VIEWS is the shared state; close, respawn
 * cloning, logout, death and server stop remove entries, after which actions are ignored until
 * open runs again.
 */
package nl.caltevel.cosmetics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.PlayerMainInvWrapper;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Server-validated personal wardrobe. State changes are only applied when the request carries
 * the current {@link WardrobeSession} token and revision, so a stale or spoofed request cannot
 * move items.
 */
@Mod.EventBusSubscriber(modid = CalteVelCosmetics.MOD_ID)
public final class WardrobeService {

    /**
     * Index order for unequip's slot number and for the equipped list sent to the client, so slot
     * 0 is HEAD and slot 3 is FEET.
     */
    public static final EquipmentSlot[] ORDER = {
        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /**
     * One View per player UUID. A later open replaces the earlier View and its token, so requests
     * built on the old token stop being accepted.
     */
    private static final Map<UUID, View> VIEWS = new HashMap<>();

    private WardrobeService() {}

    /**
     * State kept between requests: the client's request id echoed in every State, the session
     * gate, the current query and page, and the hand snapshot last shown.
     */
    private static final class View {
        UUID request;
        final WardrobeSession gate = new WardrobeSession();
        String search = "";
        int page;
        int size = 24;
        /**
         * Copy of the m_21205_ stack taken by send. add refuses to act unless the current stack
         * still passes ItemStack.m_41728_ against it, so only what was on screen gets stored.
         */
        ItemStack shownHand = ItemStack.f_41583_;
    }

    /**
     * Size is clamped to 1..48, so a requested 0 becomes 1 and 100 becomes 48. Nothing is stored
     * or sent when usable fails.
     */
    public static void open(ServerPlayer player, UUID request, int size) {
        if (!usable(player)) {
            return;
        }

        View view = new View();
        view.request = request;
        view.size = Math.max(1, Math.min(48, size));
        VIEWS.put(player.m_20148_(), view);
        send(player, view, "");
    }

    /**
     * Only the current token can drop the view, so a close from an older session leaves a newer
     * one open.
     */
    public static void close(ServerPlayer player, UUID token) {
        View view = VIEWS.get(player.m_20148_());
        if (view != null && view.gate.token().equals(token)) {
            VIEWS.remove(player.m_20148_());
        }
    }

    /**
     * Requires m_6084_, not m_5833_, and f_36096_ to be the very same object as f_36095_ (a
     * reference comparison).
     */
    private static boolean usable(ServerPlayer player) {
        return player.m_6084_() && !player.m_5833_()
                && player.f_36096_ == player.f_36095_;
    }

    /** Stored cosmetics are ordinary {@link ArmorItem}s. */
    public static boolean storable(ItemStack stack) {
        // A stack qualifies when m_41619_ is false and its item is an ArmorItem; equip relies on
        // this before casting to ArmorItem.
        return !stack.m_41619_() && stack.m_41720_() instanceof ArmorItem;
    }

    public static void action(ServerPlayer player, WardrobeNetwork.Action action) {
        View view = VIEWS.get(player.m_20148_());
        // A missing view, an unusable player or a wrong token is ignored without any reply.
        if (view == null || !usable(player) || !view.gate.token().equals(action.session())) {
            return;
        }
        // With the token already matched, accept fails only on a revision mismatch; the client
        // then gets a fresh State carrying the current revision to retry with. On success the
        // revision advances, so the same request cannot apply twice.
        if (!view.gate.accept(action.session(), action.revision())) {
            send(player, view, "Please try again; your wardrobe was refreshed.");
            return;
        }

        // Queries change only the filter, page and page size and touch no stored items; send later
        // clamps the page to the last one that exists.
        if (action.kind() == WardrobeNetwork.QUERY) {
            view.search = action.search().trim().toLowerCase(Locale.ROOT);
            view.page = Math.max(0, action.page());
            view.size = Math.max(1, Math.min(48, action.size()));
            send(player, view, "");
            return;
        }

        // Each mutating step works on this freshly read list and saves it itself; any step that
        // returns early leaves storage unchanged.
        List<WardrobeData.Entry> entries = WardrobeData.read(player);
        String message = switch (action.kind()) {
            case WardrobeNetwork.ADD -> add(player, view, entries);
            case WardrobeNetwork.EQUIP -> equip(player, entries, action.item());
            case WardrobeNetwork.WITHDRAW -> withdraw(player, entries, action.item());
            case WardrobeNetwork.UNEQUIP -> unequip(player, entries, action.slot());
            default -> "Unknown wardrobe action.";
        };

        // Both calls run after every mutating kind, refused or not, and before the reply is sent.
        player.m_150109_().m_6596_();
        player.f_36095_.m_38946_();
        send(player, view, message);
    }

    /**
     * Stores one item from the held stack as a copy with count 1 under a fresh random UUID, then
     * takes one from the held stack; a held stack of 3 leaves 2 in hand and adds one entry.
     */
    private static String add(ServerPlayer player, View view, List<WardrobeData.Entry> entries) {
        ItemStack held = player.m_21205_();
        if (!ItemStack.m_41728_(held, view.shownHand)) {
            return "Your held item changed. Check it and try again.";
        }
        if (!storable(held)) {
            return "Hold a wearable cosmetic in your main hand.";
        }
        if (entries.size() >= WardrobeData.CAPACITY) {
            return "Your wardrobe is full. Take an item out first.";
        }
        ItemStack stored = held.m_41777_();
        stored.m_41764_(1);
        entries.add(new WardrobeData.Entry(UUID.randomUUID(), stored));
        held.m_41774_(1);
        // When the held stack runs out, the hand is set to ItemStack.f_41583_ explicitly.
        if (held.m_41619_()) {
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }
        WardrobeData.write(player, entries);
        return "Added to wardrobe.";
    }

    /**
     * Linear search by entry id that returns -1 when absent, which every caller turns into a "no
     * longer stored" message.
     */
    private static int find(List<WardrobeData.Entry> entries, UUID id) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).id().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks up the Curios stacks handler for the slot's CosmeticSlots identifier. Returns null
     * when either the player's Curios inventory or that handler is absent, and every caller checks
     * for null.
     */
    private static IDynamicStackHandler handler(ServerPlayer player, EquipmentSlot slot) {
        return CuriosApi.getCuriosInventory(player)
                .map(curios -> curios
                        .getStacksHandler(CosmeticSlots.identifier(slot))
                        .map(ICurioStacksHandler::getStacks)
                        .orElse(null))
                .orElse(null);
    }

    /**
     * Puts a stored single item into slot 0 of the handler for its armor slot and moves whatever
     * was worn back into the list under a new id.
     */
    private static String equip(ServerPlayer player, List<WardrobeData.Entry> entries, UUID id) {
        int index = find(entries, id);
        if (index < 0) {
            return "This item is no longer stored.";
        }
        ItemStack item = entries.get(index).stack();
        if (!storable(item) || item.m_41613_() != 1) {
            return "This item cannot be equipped.";
        }
        EquipmentSlot slot = ((ArmorItem) item.m_41720_()).m_40402_();
        IDynamicStackHandler h = handler(player, slot);
        if (h == null || h.getSlots() < 1) {
            return "The cosmetic slot is unavailable.";
        }
        if (!h.isItemValid(0, item)) {
            return "This cosmetic cannot be equipped in that slot.";
        }

        // The worn stack is copied before extraction so it can be compared with what came out and
        // restored. If extractItem returns anything else, a non-empty result is replaced by the
        // full copy and the equip is abandoned with the list untouched.
        ItemStack old = h.getStackInSlot(0).m_41777_();
        if (!old.m_41619_()) {
            ItemStack removed = h.extractItem(0, old.m_41613_(), false);
            if (!ItemStack.m_41728_(removed, old)) {
                if (!removed.m_41619_()) {
                    h.setStackInSlot(0, old);
                }
                return "The worn cosmetic cannot be removed.";
            }
        }
        // The new item goes in and leaves the list only after the slot is cleared. A swap keeps
        // the list size unchanged, so equip needs no capacity check.
        h.setStackInSlot(0, item.m_41777_());
        entries.remove(index);
        if (!old.m_41619_()) {
            entries.add(new WardrobeData.Entry(UUID.randomUUID(), old));
        }
        WardrobeData.write(player, entries);
        return "Equipped. Previous cosmetic stored safely.";
    }

    /**
     * The capacity check runs before extraction, so a removed cosmetic always has room in the
     * list. slot indexes ORDER: 0..3 are valid and 4 is rejected.
     */
    private static String unequip(ServerPlayer player, List<WardrobeData.Entry> entries, int slot) {
        if (slot < 0 || slot >= ORDER.length) {
            return "Invalid cosmetic slot.";
        }
        if (entries.size() >= WardrobeData.CAPACITY) {
            return "Your wardrobe is full. Take an item out first.";
        }
        IDynamicStackHandler h = handler(player, ORDER[slot]);
        if (h == null || h.getSlots() < 1 || h.getStackInSlot(0).m_41619_()) {
            return "That cosmetic slot is empty.";
        }
        // Asks for the whole worn count. An empty result means nothing left the slot, and nothing
        // is recorded.
        ItemStack removed = h.extractItem(0, h.getStackInSlot(0).m_41613_(), false);
        if (removed.m_41619_()) {
            return "The worn cosmetic cannot be removed.";
        }
        entries.add(new WardrobeData.Entry(UUID.randomUUID(), removed.m_41777_()));
        WardrobeData.write(player, entries);
        return "Cosmetic returned to wardrobe.";
    }

    /**
     * Moves a stored entry into the main inventory through PlayerMainInvWrapper and
     * ItemHandlerHelper.insertItemStacked.
     */
    private static String withdraw(ServerPlayer player, List<WardrobeData.Entry> entries, UUID id) {
        int index = find(entries, id);
        if (index < 0) {
            return "This item is no longer stored.";
        }
        ItemStack item = entries.get(index).stack();
        if (item.m_41619_()) {
            return "This item's mod is unavailable.";
        }
        PlayerMainInvWrapper inventory = new PlayerMainInvWrapper(player.m_150109_());
        // A simulated insert (last argument true) must leave nothing over before the real insert
        // runs, so a full inventory changes nothing.
        if (!ItemHandlerHelper.insertItemStacked(inventory, item.m_41777_(), true).m_41619_()) {
            return "Your inventory is full. Make room first.";
        }
        ItemStack remainder = ItemHandlerHelper.insertItemStacked(inventory, item.m_41777_(), false);
        // Any leftover from the real insert stays in the list at the same index under the same id;
        // otherwise the entry is removed.
        if (remainder.m_41619_()) {
            entries.remove(index);
        } else {
            entries.set(index, new WardrobeData.Entry(id, remainder.m_41777_()));
        }
        WardrobeData.write(player, entries);
        return remainder.m_41619_()
                ? "Returned to your inventory."
                : "Remaining items kept in your wardrobe.";
    }

    /**
     * Builds the reply from storage rather than from the caller's list, so it reflects what was
     * last written.
     */
    private static void send(ServerPlayer player, View view, String message) {
        List<WardrobeData.Entry> all = WardrobeData.read(player);
        // Keeps entries whose lowercased m_41786_ string, a space and registry key together
        // contain the search text. An empty search matches everything, since every string contains
        // the empty string. Matches are sorted case-insensitively by that string.
        List<WardrobeData.Entry> filtered = all.stream().filter(e -> {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(e.stack().m_41720_());
            String text = (e.stack().m_41786_().getString() + " " + id)
                    .toLowerCase(Locale.ROOT);
            return text.contains(view.search);
        }).sorted(Comparator.comparing(e -> e.stack().m_41786_().getString(),
                String.CASE_INSENSITIVE_ORDER)).toList();

        // Ceiling division with at least one page. For example, 50 matches at size 24 give
        // (50+23)/24 = 3 pages, and a stored page 5 is clamped to 2, covering entries 48 and 49.
        // With no matches pages is 1 and the sublist from 0 to 0 is empty.
        int pages = Math.max(1, (filtered.size() + view.size - 1) / view.size);
        view.page = Math.min(view.page, pages - 1);
        int start = view.page * view.size;
        int end = Math.min(start + view.size, filtered.size());
        // Stacks are copied so the outgoing State shares no objects with the stored list.
        List<WardrobeData.Entry> page = filtered.subList(start, end).stream()
                .map(e -> new WardrobeData.Entry(e.id(), e.stack().m_41777_())).toList();

        // One entry per ORDER slot, with ItemStack.f_41583_ standing for a missing handler.
        List<ItemStack> equipped = new ArrayList<>();
        for (EquipmentSlot slot : ORDER) {
            IDynamicStackHandler h = handler(player, slot);
            equipped.add(h == null || h.getSlots() < 1 ? ItemStack.f_41583_ : h.getStackInSlot(0).m_41777_());
        }
        // Refreshes the hand snapshot that the next add compares against.
        view.shownHand = player.m_21205_().m_41777_();

        WardrobeNetwork.send(player, new WardrobeNetwork.State(view.request, view.gate.token(),
                view.gate.revision(), view.page, pages, all.size(), filtered.size(), page,
                equipped, view.shownHand.m_41777_(), message));
    }

    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        // The new entity receives the stored wardrobe through copyOnRespawn, and its view is
        // dropped so a session opened before the clone stops working.
        WardrobeData.copyOnRespawn(event.getOriginal(), event.getEntity());
        VIEWS.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        VIEWS.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            VIEWS.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // Drops every view, so no session outlives the server run.
        VIEWS.clear();
    }
}
