// Stand-in for Forge's ForgeRegistry: Forge's view of a game registry (ids to values, both ways).
package net.minecraftforge.registries;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements Iterable<V> {
    private final ResourceKey<Registry<V>> key;
    private final Registry<V> registry;

    public ForgeRegistry(String name, Registry<V> registry) {
        this.key = ResourceKey.m_135788_(new ResourceLocation(name));
        this.registry = registry;
    }

    /**
     * Writes straight into the game registry, whereas Forge's ForgeRegistry throws once the
     * registry is locked after registration.
     */
    public void register(ResourceLocation id, V value) {
        Registry.register(registry, id, value);
    }

    public ResourceLocation getKey(V value) {
        return registry.getKey(value);
    }

    public V getValue(ResourceLocation id) {
        return registry.get(id);
    }

    public boolean containsKey(ResourceLocation id) {
        return registry.m_6566_().contains(id);
    }

    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        Set<Map.Entry<ResourceKey<V>, V>> out = new LinkedHashSet<>();
        for (ResourceLocation id : registry.m_6566_()) {
            out.add(new AbstractMap.SimpleImmutableEntry<>(ResourceKey.create(key, id), registry.get(id)));
        }
        return out;
    }

    @Override
    public Iterator<V> iterator() {
        return registry.iterator();
    }
}
