// Stand-in for Minecraft's Options: the inventory key and every registered key mapping.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

public final class Options {
    public final KeyMapping f_92055_ = new KeyMapping("key.inventory", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 69, "key.categories.inventory");
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(f_92055_));
}
