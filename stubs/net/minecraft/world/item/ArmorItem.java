// Stand-in for Minecraft's ArmorItem: an unstackable item worn in one equipment slot.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;

    public ArmorItem(String name, EquipmentSlot slot) {
        super(name, 1);
        this.slot = slot;
    }

    public EquipmentSlot m_40402_() {
        return slot;
    }
}
