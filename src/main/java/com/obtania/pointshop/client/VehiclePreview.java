package com.obtania.pointshop.client;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Renders a LIVE 3D model of a vehicle entity for the shop's 3D view.
 *
 * Every vehicle is a registered entity, so we borrow its renderer: make the
 * entity, hand it to the standard {@code EntityRenderDispatcher}, and it draws
 * itself exactly as in the world. If the type is missing or the renderer
 * throws, we report failure and the caller falls back to the icon sprite.
 */
public final class VehiclePreview {

    private VehiclePreview() {}

    // One live entity instance per type, kept across frames.
    private static final Map<ResourceLocation, Entity> ENTITIES = new HashMap<>();
    private static final Map<ResourceLocation, Boolean> BROKEN = new HashMap<>();

    /**
     * Both maps are emptied, so types marked broken get a fresh attempt afterwards.
     */
    public static void clear() {
        for (Entity entity : ENTITIES.values()) {
            entity.m_146870_();
        }
        ENTITIES.clear();
        BROKEN.clear();
    }

    private static Entity entityFor(ResourceLocation id) {
        Entity cached = ENTITIES.get(id);
        if (cached != null) return cached;
        Minecraft mc = Minecraft.m_91087_();
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
        // getValue can hand back the registry's default entry for an unknown id, so containsKey is
        // checked too. A null level returns without caching, so a later draw retries.
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(id) || type == null || mc.f_91073_ == null) return null;
        Entity entity = type.m_20615_(mc.f_91073_);
        // A null result is not cached and is retried on every draw.
        if (entity != null) ENTITIES.put(id, entity);
        return entity;
    }

    /**
     * Draw the vehicle {@code entityType} at (cx, baseY), spun by {@code yaw}
     * degrees, scaled to fit {@code size}. Returns false when this type can't
     * be rendered, so the caller falls back to the flat icon sprite. A failure
     * is REMEMBERED, so we try a given type at most once.
     */
    public static boolean draw(GuiGraphics g, ResourceLocation entityType,
                               int cx, int baseY, int size, float yaw) {
        // A remembered failure skips all work until clear() empties BROKEN.
        if (Boolean.TRUE.equals(BROKEN.get(entityType))) return false;
        boolean pushed = false;
        // Catching LinkageError too means a renderer that needs a missing class
        // (NoClassDefFoundError) marks the type broken instead of breaking the screen.
        try {
            Entity entity = entityFor(entityType);
            if (entity == null) return false;

            // Fit to the preview: width AND height both fit inside `size`,
            // whatever the shape of the vehicle.
            float w = Math.max(entity.m_20205_(), 0.5f);
            float h = Math.max(entity.m_20206_(), 0.5f);
            float scale = size / Math.max(w * 1.1f, h * 1.3f);

            // Turn the model upright for the GUI, tip it toward the camera, then
            // spin it. The tilt is what gives it depth instead of reading as a
            // flat page.
            Quaternionf rot = new Quaternionf().rotateZ((float) Math.PI);
            // -0.45 rad is about 25.8 degrees.
            Quaternionf tilt = new Quaternionf().rotateX(-0.45f); // ~26 deg toward us
            rot.mul(tilt);
            rot.rotateY((float) Math.toRadians(yaw));

            g.m_280168_().m_85836_();
            // pushed tells the catch block whether the pose still has to be undone.
            pushed = true;
            g.m_280168_().m_85837_(cx, baseY, 50);
            // Scale to fit; depth is mirrored for the GUI.
            g.m_280168_().m_252931_(new Matrix4f().scaling(scale, scale, -scale));
            g.m_280168_().m_252781_(rot);

            // Match vanilla entity-in-inventory light.
            Lighting.m_166384_();
            EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
            // tilt is inverted in place. This only works because rot already absorbed its original
            // value above.
            tilt.conjugate();
            dispatcher.m_252923_(tilt);
            dispatcher.m_114468_(false);

            RenderSystem.runAsFancy(() -> {
                // 15728880 = full-bright packed light
                dispatcher.m_114384_(entity, 0, 0, 0, 0, 1, g.m_280168_(),
                        g.m_280091_(), 15728880);
            });
            g.m_280262_();

            // This restores the setting turned off before drawing.
            dispatcher.m_114468_(true);
            g.m_280168_().m_85849_();
            pushed = false;
            Lighting.m_84931_();
            return true;
        } catch (RuntimeException | LinkageError e) {
            // This vehicle's renderer needs something we don't have (or bad
            // data). Remember, so we don't retry it every frame, and fall back.
            BROKEN.put(entityType, true);
            Minecraft.m_91087_().m_91290_().m_114468_(true);
            if (pushed) g.m_280168_().m_85849_();
            Lighting.m_84931_();
            return false;
        }
    }
}
