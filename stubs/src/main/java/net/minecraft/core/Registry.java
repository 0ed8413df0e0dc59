// Stand-in for Minecraft's Registry: entries in a map keyed by ResourceLocation, in insertion order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        V old = registry.byId.put(id, value);
        if (old != null) registry.byValue.remove(old);
        registry.byValue.put(value, id);
        return value;
    }

    public ResourceLocation getKey(T value) { return byValue.get(value); }

    /**
     * This stub returns null for a missing id, where Minecraft's block and item registries return
     * their default entry, air.
     */
    public T get(ResourceLocation id) { return byId.get(id); }

    public T m_7745_(ResourceLocation id) { return get(id); }

    public Set<ResourceLocation> m_6566_() { return byId.keySet(); }

    @Override
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
