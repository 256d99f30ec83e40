// Stand-in for Minecraft's Player: an inventory whose selected slot is the main hand, and its menus.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    public final InventoryMenu f_36095_ = new InventoryMenu();
    public AbstractContainerMenu f_36096_ = f_36095_;

    protected Player(UUID uuid) {
        super(uuid);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public ItemStack m_21205_() {
        return inventory.items[inventory.selected];
    }

    /**
     * Ignores the hand and always sets the selected slot, while Minecraft stores the off hand
     * separately.
     */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        inventory.items[inventory.selected] = stack;
    }
}
