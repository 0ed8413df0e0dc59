// Stand-in for Minecraft's EntityRenderDispatcher: renders an entity through its registered renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private Quaternionf cameraOrientation = new Quaternionf();
    private boolean shadow = true;

    public void m_252923_(Quaternionf orientation) {
        cameraOrientation = orientation;
    }

    public void m_114468_(boolean renderShadow) {
        shadow = renderShadow;
    }

    @SuppressWarnings("unchecked")
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partial,
                                            PoseStack pose, MultiBufferSource buffers, int light) {
        EntityRenderer<E> renderer = (EntityRenderer<E>) rendererFor(entity.m_6095_());
        if (renderer == null) return;
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        // Unlike Minecraft, this stub draws no shadow or flames and adds no render offset.
        renderer.m_7392_(entity, yaw, partial, pose, buffers, light);
        pose.m_85849_();
    }

    private EntityRenderer<?> rendererFor(EntityType<?> type) {
        EntityRendererProvider<?> provider = EntityRenderers.PROVIDERS.get(type);
        if (provider == null) return null;
        // This stub builds renderers lazily, where Minecraft builds them all when resources
        // reload.
        return renderers.computeIfAbsent(type, t -> provider.m_174009_(new EntityRendererProvider.Context()));
    }
}
