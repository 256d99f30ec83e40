/*
 * Initializes the mod: the constructor registers the wardrobe network messages, then registers
 * four Curios slot predicates and logs once. There is one predicate per armor EquipmentSlot. Each
 * predicate delegates to matchesArmorSlot, which accepts a slot's stack only when it holds an
 * ArmorItem for that same slot. So a helmet passes the head predicate but not the chest one.
 */
package nl.caltevel.cosmetics;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

@Mod(CalteVelCosmetics.MOD_ID)
public final class CalteVelCosmetics {
    public static final String MOD_ID = "caltevel_cosmetics";
    public static final Logger LOGGER = LoggerFactory.getLogger("CalteVel Cosmetics");

    public CalteVelCosmetics() {
        WardrobeNetwork.register();
        CuriosApi.registerCurioPredicate(
            id("head_armor"),
            result -> matchesArmorSlot(result, EquipmentSlot.HEAD)
        );
        CuriosApi.registerCurioPredicate(
            id("chest_armor"),
            result -> matchesArmorSlot(result, EquipmentSlot.CHEST)
        );
        CuriosApi.registerCurioPredicate(
            id("legs_armor"),
            result -> matchesArmorSlot(result, EquipmentSlot.LEGS)
        );
        CuriosApi.registerCurioPredicate(
            id("feet_armor"),
            result -> matchesArmorSlot(result, EquipmentSlot.FEET)
        );
        LOGGER.info("CalteVel Cosmetics initialized with four cosmetic armor slots.");
    }

    /**
     * Rejects a null stack, a stack for which m_41619_ returns true, and any item that is not an
     * ArmorItem. Otherwise it compares the armor's m_40402_ result with the expected slot.
     */
    private static boolean matchesArmorSlot(SlotResult result, EquipmentSlot expected) {
        ItemStack stack = result.stack();
        return stack != null
            && !stack.m_41619_()
            && stack.m_41720_() instanceof ArmorItem armor
            && armor.m_40402_() == expected;
    }

    /**
     * For example, id("legs_armor") gives caltevel_cosmetics:legs_armor.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
