// Stand-in for Forge's PlayerMainInvWrapper: the 36 main inventory slots as an item handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

/**
 * Writes straight into the items array, without Forge's pop animation or menu sync on insert.
 */
public final class PlayerMainInvWrapper implements IItemHandlerModifiable {
    private final Inventory inventory;

    public PlayerMainInvWrapper(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public int getSlots() {
        return inventory.items.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inventory.items[slot];
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inventory.items[slot] = stack;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }
}
