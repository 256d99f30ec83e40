// Stand-in for Minecraft's AbstractWidget: bounds, a label, active and focused; rendering prints it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected final Component label;
    public boolean f_93623_ = true;
    public boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component label) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.label = label;
    }

    public boolean m_93696_() {
        return focused;
    }

    /**
     * Checks bounds only; Minecraft's widget also requires it to be active and visible.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void onClick() {
    }

    public boolean keyPressed(int key) {
        return false;
    }

    public boolean charTyped(char c) {
        return false;
    }

    protected String describe() {
        return "button \"" + label.getString() + "\"";
    }

    public void render(GuiGraphics graphics) {
        graphics.print(describe() + " " + width + "x" + height + (f_93623_ ? "" : " inactive") + (focused ? " focused" : ""), x, y);
    }
}
