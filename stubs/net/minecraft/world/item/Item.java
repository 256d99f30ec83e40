// Stand-in for Minecraft's Item: a display name and a maximum stack size.
package net.minecraft.world.item;

public class Item {
    public final String name;
    public final int maxStackSize;

    public Item(String name, int maxStackSize) {
        this.name = name;
        this.maxStackSize = maxStackSize;
    }
}
