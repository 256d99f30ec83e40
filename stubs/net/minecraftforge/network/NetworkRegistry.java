// Stand-in for Forge's NetworkRegistry: makes simple channels and checks their versions when a client connects.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        SimpleChannel channel = new SimpleChannel(name, version, clientAccepts, serverAccepts);
        CHANNELS.add(channel);
        return channel;
    }

    /** The names of the channels whose version one side refuses; empty when the client may connect. */
    public static List<ResourceLocation> refusedOnConnect() {
        return CHANNELS.stream().filter(c -> !c.acceptedOnConnect()).map(c -> c.name).toList();
    }
}
