/*
 * Client side of the wardrobe. OPEN is registered on the mod bus through Keys. On the START phase
 * of each client tick, every queued press of OPEN opens a WardrobeScreen when mc.f_91074_ is set,
 * no f_91080_ screen is shown and the player is not m_5833_. receive hands server State replies to
 * an open WardrobeScreen and drops them otherwise.
 */
package nl.caltevel.cosmetics.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import nl.caltevel.cosmetics.CalteVelCosmetics;
import nl.caltevel.cosmetics.WardrobeNetwork;

/** Client-only keybind and screen routing. */
@Mod.EventBusSubscriber(modid = CalteVelCosmetics.MOD_ID, value = Dist.CLIENT)
public final class WardrobeClient {
    /**
     * Key code 76 is the binding's default, active only in the in-game conflict context.
     */
    public static final KeyMapping OPEN = new KeyMapping(
            "key.caltevel_cosmetics.wardrobe",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            76,
            "key.categories.caltevel_cosmetics");

    private WardrobeClient() {}

    /**
     * Registered on the MOD bus, separately from the outer class's game-bus handlers, because key
     * mapping registration is a mod-bus event.
     */
    @Mod.EventBusSubscriber(modid = CalteVelCosmetics.MOD_ID, value = Dist.CLIENT,
            bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Keys {
        @SubscribeEvent
        public static void register(RegisterKeyMappingsEvent event) {
            event.register(OPEN);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Loops until m_90859_ reports no more queued presses, so every press in a tick is
        // consumed even when the screen cannot open.
        while (OPEN.m_90859_()) {
            if (mc.f_91074_ != null && mc.f_91080_ == null && !mc.f_91074_.m_5833_()) {
                if (mc.f_91066_.f_92055_.getKey().equals(OPEN.getKey())) {
                    while (mc.f_91066_.f_92055_.m_90859_()) {
                        // drain the shared press so the inventory screen does not open as well
                    }
                }
                mc.m_91152_(new WardrobeScreen());
            }
        }
    }

    public static void receive(WardrobeNetwork.State state) {
        // A State that arrives after the wardrobe screen was closed or replaced is discarded.
        if (Minecraft.m_91087_().f_91080_ instanceof WardrobeScreen screen) {
            screen.receive(state);
        }
    }
}
