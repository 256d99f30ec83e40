/*
 * Finds which stack to draw for an entity's armor slot by reading its cosmetic Curios slots.
 * getRenderStack maps the vanilla slot to a slot identifier, looks up that Curios handler and
 * returns its first stack, but only if it is armor for the same slot. Every missing or unsuitable
 * case yields ItemStack.f_41583_.
 */
package nl.caltevel.cosmetics;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;

public final class CosmeticSlots {
    public static final String HEAD = "gz_cosmetic_head";
    public static final String CHEST = "gz_cosmetic_chest";
    public static final String LEGS = "gz_cosmetic_legs";
    public static final String FEET = "gz_cosmetic_feet";

    private CosmeticSlots() {
    }

    public static ItemStack getRenderStack(LivingEntity entity, EquipmentSlot vanillaSlot) {
        String identifier = identifier(vanillaSlot);
        if (identifier == null) {
            return ItemStack.f_41583_;
        }

        // Both Optional layers fall back to f_41583_: one covers an entity without a Curios
        // inventory, the other an inventory without this identifier.
        return CuriosApi.getCuriosInventory(entity).map(inventory ->
            inventory.getStacksHandler(identifier).map(stacksHandler -> {
                if (stacksHandler.getStacks().getSlots() < 1) {
                    return ItemStack.f_41583_;
                }

                ItemStack stack = stacksHandler.getStacks().getStackInSlot(0);
                // The stack is checked again here, so a chestplate placed in the head slot is not
                // rendered.
                return isValidFor(stack, vanillaSlot) ? stack : ItemStack.f_41583_;
            }).orElse(ItemStack.f_41583_)
        ).orElse(ItemStack.f_41583_);
    }

    private static boolean isValidFor(ItemStack stack, EquipmentSlot expected) {
        return !stack.m_41619_()
            && stack.m_41720_() instanceof ArmorItem armor
            && armor.m_40402_() == expected;
    }

    public static String identifier(EquipmentSlot slot) {
        // Inside the switch, the case labels are EquipmentSlot constants while the results are
        // this class's String fields. Hands and other non-armor slots give null.
        return switch (slot) {
            case HEAD -> HEAD;
            case CHEST -> CHEST;
            case LEGS -> LEGS;
            case FEET -> FEET;
            default -> null;
        };
    }
}
