// Stand-in for Forge's IItemHandlerModifiable, with insert and extract worked out from the slot's contents.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/**
 * Forge's interface adds only setStackInSlot; here insert and extract get default bodies built on
 * it.
 */
public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);

    @Override
    default ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack existing = getStackInSlot(slot);
        if (stack.m_41619_() || !isItemValid(slot, stack)
                || !existing.m_41619_() && !ItemStack.m_41728_(existing, stack)) {
            return stack;
        }
        // Caps at 64 or the item's stack size; Forge asks getSlotLimit.
        int room = Math.min(64, stack.getMaxStackSize()) - existing.m_41613_();
        int moved = Math.max(0, Math.min(room, stack.m_41613_()));
        if (!simulate && moved > 0) {
            ItemStack placed = stack.m_41777_();
            placed.m_41764_(existing.m_41613_() + moved);
            setStackInSlot(slot, placed);
        }
        ItemStack rest = stack.m_41777_();
        rest.m_41774_(moved);
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }

    @Override
    default ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = getStackInSlot(slot);
        int taken = Math.min(amount, existing.m_41613_());
        if (taken <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack out = existing.m_41777_();
        out.m_41764_(taken);
        if (!simulate) {
            ItemStack left = existing.m_41777_();
            left.m_41774_(taken);
            setStackInSlot(slot, left.m_41619_() ? ItemStack.f_41583_ : left);
        }
        return out;
    }
}
