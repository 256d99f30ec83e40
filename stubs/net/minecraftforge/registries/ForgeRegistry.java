// Stand-in for a Forge registry: ids to values and back.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new HashMap<>();
    private final Map<V, ResourceLocation> keys = new HashMap<>();

    public void register(String id, V value) {
        values.put(new ResourceLocation(id), value);
        keys.put(value, new ResourceLocation(id));
    }

    public V getValue(ResourceLocation id) {
        // Unknown ids give null here, unlike Forge, which returns the registry's default value.
        return values.get(id);
    }

    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }
}
