// Stand-in for Curios' SlotResult: the stack that a slot validator is asked about.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(ItemStack stack) {
}
