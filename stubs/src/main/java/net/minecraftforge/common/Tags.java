// Stand-in for Forge's Tags: the forge: tags the mod reads.
package net.minecraftforge.common;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public class Tags {
    public static class EntityTypes {
        private static final ResourceKey<Registry<EntityType<?>>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("entity_type"));
        public static final TagKey<EntityType<?>> BOSSES = TagKey.m_203882_(REGISTRY, new ResourceLocation("forge", "bosses"));
    }
}
