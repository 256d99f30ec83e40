// Stand-in for Minecraft's GuiGraphics, the only renderer here: prints one line for each thing drawn, fills excepted.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.item.ItemStack;

public final class GuiGraphics {
    private final StringBuilder out;

    public GuiGraphics(StringBuilder out) {
        this.out = out;
    }

    public void print(String line, int x, int y) {
        out.append(line).append(" at ").append(x).append(',').append(y).append('\n');
    }

    /**
     * Draws nothing here, where GuiGraphics fills the rectangle with the colour.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int colour) {
    }

    public int m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
        print("text \"" + text + "\"", x, y);
        return x + font.m_92895_(text);
    }

    public void m_280137_(Font font, String text, int x, int y, int colour) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, colour, true);
    }

    public void m_280159_(int x, int y, int z, int width, int height, TextureAtlasSprite sprite) {
        print("sprite " + sprite.name(), x, y);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) {
            print("item " + stack.m_41786_().getString() + " x" + stack.m_41613_(), x, y);
        }
    }

    /**
     * Empty here; GuiGraphics draws the count and durability bar over the item.
     */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
    }

    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        print("tooltip " + stack.m_41786_().getString(), x, y);
    }
}
