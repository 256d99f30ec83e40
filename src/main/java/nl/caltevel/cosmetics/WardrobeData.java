/*
 * Stores a player's wardrobe in the player's persistent NBT data as a list of id and stack pairs.
 * read decodes the Items list into Entry records, and write replaces the whole list with the given
 * entries. copyOnRespawn carries the stored wardrobe over to the new player object.
 */
package nl.caltevel.cosmetics;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps wardrobe entries under PlayerPersisted/CalteVelWardrobe in the player's persistent data.
 */
public final class WardrobeData {
    public static final String KEY = "CalteVelWardrobe";
    public static final int CAPACITY = 4096;

    public record Entry(UUID id, ItemStack stack) {
    }

    private WardrobeData() {
    }

    public static List<Entry> read(Player player) {
        var persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        ListTag tags = persisted.m_128469_(KEY).m_128437_("Items", 10);
        List<Entry> entries = new ArrayList<>();
        // Elements without an Id are skipped, so the returned list can be shorter than the stored
        // one; it keeps the stored order.
        for (int i = 0; i < tags.size(); i++) {
            CompoundTag tag = tags.m_128728_(i);
            if (tag.m_128403_("Id")) {
                entries.add(new Entry(
                    tag.m_128342_("Id"),
                    ItemStack.m_41712_(tag.m_128469_("Stack"))
                ));
            }
        }
        return entries;
    }

    public static void write(Player player, List<Entry> entries) {
        var persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        // A fresh compound is built on each call, so entries missing from the argument are removed
        // rather than merged.
        CompoundTag wardrobe = new CompoundTag();
        ListTag items = new ListTag();
        for (Entry entry : entries) {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_("Id", entry.id());
            tag.m_128365_("Stack", entry.stack().m_41739_(new CompoundTag()));
            items.add(tag);
        }
        wardrobe.m_128365_("Items", items);
        persisted.m_128365_(KEY, wardrobe);
        // Putting the compound back makes the stored data hold the update whether or not the
        // fetched compound was already attached.
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    public static void copyOnRespawn(Player original, Player replacement) {
        var old = original.getPersistentData().m_128469_("PlayerPersisted");
        // If the old player has no wardrobe compound, the replacement's data is left untouched.
        // Otherwise only the wardrobe key is overwritten, and the other keys under PlayerPersisted
        // stay as they are.
        if (!old.m_128425_(KEY, 10)) {
            return;
        }
        var persisted = replacement.getPersistentData().m_128469_("PlayerPersisted");
        persisted.m_128365_(KEY, old.m_128469_(KEY).m_6426_());
        replacement.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }
}
