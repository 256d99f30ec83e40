/*
 * Shows a player's stored cosmetics as a paged, searchable grid beside four equipped slots, and
 * sends the player's choices to the server. The first layout pass opens a session tagged with a
 * random request id, and later passes re-query the current page. Each `receive` call replaces
 * `state` only if it matches that id and session and is not an older revision. The `pending` flag
 * blocks a new request until a state arrives, and `updateButtons` turns controls on or off from
 * `state`, `pending` and `selected`. Drawing and click hit-tests share the same grid arithmetic
 * from `cols`.
 */
package nl.caltevel.cosmetics.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

import nl.caltevel.cosmetics.WardrobeData;
import nl.caltevel.cosmetics.WardrobeNetwork;
import nl.caltevel.cosmetics.WardrobeService;

public final class WardrobeScreen extends Screen {
    /**
     * Incoming states carry this id, so states meant for another wardrobe screen are ignored.
     */
    private final UUID request = UUID.randomUUID();
    private WardrobeNetwork.State state;
    private UUID selected;
    private EditBox search;
    private Button add;
    private Button equip;
    private Button withdraw;
    private Button previous;
    private Button next;
    private Button searchButton;
    private final List<Button> unequip = new ArrayList<>();
    private int x;
    private int y;
    private int w;
    private int h;
    private int cols;
    private int rows;
    /**
     * The page size the last query was sent with, compared in `receive` to spot a resize that
     * happened while the answer was in flight.
     */
    private int requestedSize;
    private boolean opened;
    /**
     * True from sending an action until a matching state arrives, and every sender returns early
     * while it is set.
     */
    private boolean pending;
    private String query = "";

    private static final int BG = 0xF20B141C;
    private static final int PANEL = 0xFF15242E;
    private static final int LINE = 0xFF36505E;
    private static final int TEAL = 0xFF41DDD0;
    private static final int TEXT = 0xFFE4F0F2;
    private static final int MUTED = 0xFFA0B6BF;
    /**
     * Indexed by slot 0 to 3 in the same order as `state.equipped()`, and each `ICONS` entry
     * completes the empty-slot sprite name.
     */
    private static final String[] NAMES = {"Head", "Torso", "Legs", "Feet"};
    private static final String[] ICONS = {"helmet", "chestplate", "leggings", "boots"};

    public WardrobeScreen() { super(Component.m_237113_("CalteVel Cosmetics")); }

    @Override
    protected void m_7856_() {
        // The panel fits the screen with margins and is capped at 680 by 390, and it is centred.
        w = Math.min(f_96543_ - 16, 680); h = Math.min(f_96544_ - 32, 390);
        x = (f_96543_ - w) / 2; y = (f_96544_ - h) / 2;
        // 142 and 132 are the widths and heights taken by the side column and the header and
        // footer, with 28-pixel cells. For a 680 by 390 panel this gives 538/28 = 19 columns and
        // 258/28 = 9 rows.
        cols = Math.max(1, (w - 142) / 28); rows = Math.max(1, (h - 132) / 28);
        // Widgets are rebuilt on every layout pass, so the old store buttons are dropped before
        // four new ones are added.
        m_169413_(); unequip.clear();
        search = new EditBox(f_96547_, x + 130, y + 32, Math.max(50, w - 192), 18, Component.m_237113_("Search cosmetics"));
        // The saved query is handed to the new box so typed search text survives a rebuild.
        search.m_94199_(64); search.m_257771_(Component.m_237113_("Search cosmetics...")); search.m_94144_(query); m_142416_(search);
        searchButton = button("Search", x + w - 58, y + 31, 50, 20, () -> { query = search.m_94155_(); query(0); });
        for (int i = 0; i < 4; i++) {
            int slot = i;
            // `slot` copies `i` so each lambda keeps its own slot number.
            unequip.add(button("Store", x + 67, y + 57 + i * 24, 49, 20, () -> send(WardrobeNetwork.UNEQUIP, WardrobeNetwork.NONE, slot)));
        }
        add = button("Add held item", x + 10, y + h - 43, 106, 20, () -> send(WardrobeNetwork.ADD, WardrobeNetwork.NONE, -1));
        equip = button("Equip", x + 130, y + h - 43, 72, 20, () -> send(WardrobeNetwork.EQUIP, selected, -1));
        withdraw = button("Take out", x + 207, y + h - 43, 80, 20, () -> send(WardrobeNetwork.WITHDRAW, selected, -1));
        previous = button("<", x + 130, y + h - 21, 24, 16, () -> query(state.page() - 1));
        next = button(">", x + w - 32, y + h - 21, 24, 16, () -> query(state.page() + 1));
        // Only the first pass opens a session. A later pass, such as after a resize, re-queries
        // the same page so the server returns items for the new grid size.
        if (!opened) { opened = true; pending = true; requestedSize = pageSize(); WardrobeNetwork.open(request, requestedSize); }
        else if (state != null && !pending) query(state.page());
        updateButtons();
    }

    private Button button(String label, int x, int y, int w, int h, Runnable click) {
        return m_142416_(Button.m_253074_(Component.m_237113_(label), b -> click.run()).m_252987_(x, y, w, h).m_253136_());
    }

    /**
     * Capped at 48 items per page. For example, a 5 by 1 grid gives 5.
     */
    private int pageSize() { return Math.min(48, cols * rows); }
    private void query(int page) {
        if (state == null || pending) return;
        pending = true; requestedSize = pageSize();
        // The query resets nothing else and carries the session and revision of the state it was
        // based on.
        WardrobeNetwork.act(new WardrobeNetwork.Action(state.session(), state.revision(), WardrobeNetwork.QUERY, WardrobeNetwork.NONE, -1, query, page, pageSize()));
        updateButtons();
    }
    private void send(int kind, UUID item, int slot) {
        if (state == null || pending) return;
        pending = true;
        // Actions resend the current query and page so the reply still shows the same view, and a
        // missing selection becomes `NONE`.
        WardrobeNetwork.act(new WardrobeNetwork.Action(state.session(), state.revision(), kind, item == null ? WardrobeNetwork.NONE : item, slot, query, state.page(), pageSize()));
        updateButtons();
    }
    public void receive(WardrobeNetwork.State incoming) {
        if (!request.equals(incoming.request())) return;
        // A state from another session, or with a lower revision, is dropped. An equal revision is
        // accepted.
        if (state != null && (!state.session().equals(incoming.session()) || incoming.revision() < state.revision())) return;
        state = incoming; pending = false;
        // If the grid changed size since the request was sent, the current page is fetched again
        // at the new size and this state is not used further.
        if (requestedSize != pageSize()) { query(state.page()); return; }
        // The selection is cleared when the new page no longer contains that item.
        if (selected != null && state.items().stream().noneMatch(e -> e.id().equals(selected))) selected = null;
        updateButtons();
    }
    private void updateButtons() {
        // A state can arrive before the first layout pass has created any buttons.
        if (add == null) return;
        boolean ready = state != null && !pending;
        add.f_93623_ = ready && WardrobeService.storable(state.held());
        equip.f_93623_ = withdraw.f_93623_ = ready && selected != null;
        previous.f_93623_ = ready && state.page() > 0;
        next.f_93623_ = ready && state.page() + 1 < state.pages();
        searchButton.f_93623_ = ready;
        // Each store button is active only when its slot holds an item, which needs `equipped()`
        // to have at least four entries.
        for (int i = 0; i < unequip.size(); i++) unequip.get(i).f_93623_ = ready && !state.equipped().get(i).m_41619_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float delta) {
        m_280273_(g);
        g.m_280509_(x, y, x + w, y + h, BG); g.m_280509_(x, y, x + w, y + 3, TEAL);
        g.m_280056_(f_96547_, "CALTEVEL / COSMETICS", x + 10, y + 11, TEXT, false);
        // For example, this reads "12 / CAPACITY stored", or "Loading..." until the first state
        // arrives.
        String count = state == null ? "Loading..." : state.total() + " / " + WardrobeData.CAPACITY + " stored";
        g.m_280056_(f_96547_, count, x + w - 10 - f_96547_.m_92895_(count), y + 11, MUTED, false);
        g.m_280509_(x + 6, y + 30, x + 121, y + h - 5, PANEL);
        g.m_280056_(f_96547_, "EQUIPPED", x + 13, y + 37, TEAL, false);
        for (int i = 0; i < 4; i++) {
            int sy = y + 56 + i * 24; g.m_280509_(x + 10, sy, x + 32, sy + 22, LINE);
            ItemStack stack = state == null ? ItemStack.f_41583_ : state.equipped().get(i);
            if (stack.m_41619_()) {
                g.m_280159_(x + 13, sy + 3, 0, 16, 16, f_96541_.m_91258_(InventoryMenu.f_39692_)
                        .apply(new ResourceLocation("minecraft:item/empty_armor_slot_" + ICONS[i])));
            } else {
                g.m_280480_(stack, x + 13, sy + 3);
                g.m_280370_(f_96547_, stack, x + 13, sy + 3);
            }
            g.m_280056_(f_96547_, NAMES[i], x + 36, sy + 7, MUTED, false);
        }
        g.m_280056_(f_96547_, "IN HAND", x + 13, y + h - 79, TEAL, false);
        if (state != null) {
            g.m_280480_(state.held(), x + 13, y + h - 65);
            g.m_280056_(f_96547_, shorten(state.held().m_41619_() ? "Empty" : state.held().m_41786_().getString(), 76), x + 34, y + h - 62, MUTED, false);
        }
        int gx = x + 130, gy = y + 57;
        g.m_280509_(gx - 3, gy - 3, x + w - 7, y + h - 67, PANEL);
        if (state != null) {
            // Bounded by `pageSize` too, since a state sent for a larger grid can hold more items
            // than fit.
            for (int i = 0; i < state.items().size() && i < pageSize(); i++) {
                // Index to cell: with 19 columns, `i` = 20 lands in column 1 and row 1, which is
                // 28 pixels right of and below `gx`, `gy`.
                var entry = state.items().get(i); int sx = gx + (i % cols) * 28, sy = gy + (i / cols) * 28;
                g.m_280509_(sx, sy, sx + 25, sy + 25, entry.id().equals(selected) ? 0xFF25766F : LINE);
                g.m_280480_(entry.stack(), sx + 4, sy + 4); g.m_280370_(f_96547_, entry.stack(), sx + 4, sy + 4);
            }
            if (state.items().isEmpty()) {
                // A total of zero means nothing is stored at all. Otherwise the search simply
                // matched nothing.
                g.m_280056_(f_96547_, state.total() == 0 ? "Your wardrobe is empty." : "No matching cosmetics.", gx + 5, gy + 10, MUTED, false);
                g.m_280056_(f_96547_, shorten(state.total() == 0 ? "Use Add held item to store clothing." : "Try a different search.", w - 155), gx + 5, gy + 24, MUTED, false);
            }
            Optional<WardrobeData.Entry> chosen = state.items().stream().filter(e -> e.id().equals(selected)).findFirst();
            g.m_280056_(f_96547_, shorten(chosen.map(e -> e.stack().m_41786_().getString()).orElse("Select a cosmetic"), w - 146), gx, y + h - 60, TEXT, false);
            String pages = (state.page() + 1) + " / " + state.pages() + "  |  " + state.matches() + " results";
            // The page line is centred between the grid's left edge and the panel's right edge.
            g.m_280137_(f_96547_, pages, (gx + x + w - 8) / 2, y + h - 17, MUTED);
        }
        super.m_88315_(g, mouseX, mouseY, delta);
        if (state != null) {
            // While a request is in flight this shows "Updating...", otherwise the server's
            // message, and an empty message draws nothing.
            String status = pending ? "Updating..." : state.message();
            if (!status.isEmpty()) {
                int sw = f_96547_.m_92895_(status) + 12;
                // The banner sits just below the panel and is 12 pixels wider than the text.
                g.m_280509_((f_96543_ - sw) / 2, y + h + 1, (f_96543_ + sw) / 2, y + h + 13, 0xED0B141C);
                g.m_280137_(f_96547_, status, f_96543_ / 2, y + h + 3, TEAL);
            }
            // Tooltips are drawn last so they appear over the widgets.
            for (int i = 0; i < state.items().size() && i < pageSize(); i++) {
                int sx = gx + (i % cols) * 28, sy = gy + (i / cols) * 28;
                if (in(mouseX, mouseY, sx, sy, 25, 25)) g.m_280153_(f_96547_, state.items().get(i).stack(), mouseX, mouseY);
            }
            for (int i = 0; i < 4; i++) if (in(mouseX, mouseY, x + 10, y + 56 + i * 24, 22, 22) && !state.equipped().get(i).m_41619_()) g.m_280153_(f_96547_, state.equipped().get(i), mouseX, mouseY);
        }
    }
    /**
     * Text wider than `max` pixels is cut at `max` minus 9, never below 0, and "..." is appended.
     */
    private String shorten(String text, int max) { return f_96547_.m_92895_(text) <= max ? text : f_96547_.m_92834_(text, Math.max(0, max - 9)) + "..."; }
    /**
     * Half-open bounds: with `x` = 10 and `w` = 22, columns 10 to 31 hit.
     */
    private static boolean in(double mx, double my, int x, int y, int w, int h) { return mx >= x && mx < x + w && my >= y && my < y + h; }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Widgets get the click first. Grid selection takes left clicks only and is refused while
        // a request is pending.
        if (super.m_6375_(mx, my, button)) return true;
        if (button == 0 && state != null && !pending) for (int i = 0; i < state.items().size() && i < pageSize(); i++) if (in(mx, my, x + 130 + (i % cols) * 28, y + 57 + (i / cols) * 28, 25, 25)) { selected = state.items().get(i).id(); updateButtons(); return true; }
        return false;
    }
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // 257 is the Enter key
        if (key == 257 && search.m_93696_()) { query = search.m_94155_(); query(0); return true; }
        // The key that opens the wardrobe also closes it, but only when the search-box check
        // fails, so typing that key into the search does not close the screen.
        if (!search.m_93696_() && WardrobeClient.OPEN.m_90832_(key, scan)) { m_7379_(); return true; }
        return super.m_7933_(key, scan, mods);
    }
    @Override
    public void m_86600_() {
        search.m_94120_();
        // The screen closes once the client has no player, or the player check fails.
        if (f_96541_.f_91074_ == null || !f_96541_.f_91074_.m_6084_()) m_7379_();
    }
    @Override
    public void m_7861_() { if (state != null && f_96541_.m_91403_() != null) WardrobeNetwork.close(state.session()); }
    @Override
    public boolean m_7043_() { return false; }
}
