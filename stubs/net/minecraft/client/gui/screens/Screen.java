// Stand-in for Minecraft's Screen: sizing, widgets, mouse and key input to the focused widget.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    protected Minecraft f_96541_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    /**
     * Drops the title, which Minecraft's Screen keeps.
     */
    protected Screen(Component title) {
    }

    public void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.font;
        f_96543_ = width;
        f_96544_ = height;
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected void m_169413_() {
        widgets.clear();
        focused = null;
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void m_280273_(GuiGraphics graphics) {
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        widgets.forEach(widget -> widget.render(graphics));
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (focused != null) {
            focused.focused = false;
        }
        focused = widgets.stream().filter(w -> w.f_93623_ && w.isMouseOver(mouseX, mouseY)).findFirst().orElse(null);
        if (focused == null) {
            return false;
        }
        focused.focused = true;
        focused.onClick();
        return true;
    }

    public boolean m_7933_(int key, int scan, int modifiers) {
        // Closes on Escape without asking m_7043_, unlike Minecraft's Screen, which closes only
        // when that returns true.
        if (key == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.keyPressed(key);
    }

    public boolean charTyped(char c) {
        return focused != null && focused.charTyped(c);
    }

    public void m_86600_() {
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_7861_() {
    }

    public boolean m_7043_() {
        return true;
    }
}
