/*
 * Draws the cargo plane entity as a set of stretched block models instead of a dedicated mesh. The
 * render method turns the pose by the entity's interpolated yaw and then calls box once per part.
 * Each part's coordinates are in the plane's own frame, with positive z toward the nose (nose
 * parts at z 9.6 to 11, tail parts near -10). All parts share one pose level that is opened at the
 * start of the render method and closed at its end, and each box nests its own level inside it.
 */
package com.obtania.pointshop.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.obtania.pointshop.entity.CargoPlaneEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class CargoPlaneRenderer extends EntityRenderer<CargoPlaneEntity> {

    public CargoPlaneRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * Centers a unit block model on (cx, cy, cz) with size sx × sy × sz by shifting by half of
     * each size and then scaling. For the fuselage (0, 0, 0, 3, 3, 17), the block's corner lands
     * at (-1.5, -1.5, -8.5) and it reaches to (1.5, 1.5, 8.5). The pose is restored before
     * returning, so the next box starts again from the plane frame rather than from this box's
     * offset and scale.
     */
    private static void box(PoseStack ps, MultiBufferSource buf, BlockState state,
                            double cx, double cy, double cz, double sx, double sy, double sz) {
        ps.m_85836_();
        ps.m_85837_(cx - sx / 2, cy - sy / 2, cz - sz / 2);
        ps.m_85841_((float) sx, (float) sy, (float) sz);
        // Uses the fixed full-bright light value instead of the light argument given to the render
        // method, so the plane looks the same at any world light level.
        Minecraft.m_91087_().m_91289_().m_110912_(state, ps, buf,
                15728880, OverlayTexture.f_118083_);
        ps.m_85849_();
    }

    @Override
    public void m_7392_(CargoPlaneEntity e, float yaw, float partial, PoseStack ps,
                       MultiBufferSource buf, int light) {
        ps.m_85836_();
        // Interpolates between the stored start yaw and the current yaw by the partial tick, so a
        // start of 10 and a current value of 20 at partial 0.5 gives 15; the plane turns smoothly
        // between ticks.
        float yRot = e.f_19859_ + (e.m_146908_() - e.f_19859_) * partial;
        ps.m_252781_(Axis.f_252436_.m_252977_(-yRot));

        // A simple cargo plane built from scaled block models, 24 blocks wingspan.
        BlockState body   = Blocks.f_50498_.m_49966_();
        BlockState dark   = Blocks.f_50497_.m_49966_();
        BlockState red    = Blocks.f_50504_.m_49966_();
        BlockState glass  = Blocks.f_50211_.m_49966_();
        BlockState engine = Blocks.f_50505_.m_49966_();

        // Fuselage
        box(ps, buf, body, 0, 0, 0, 3.0, 3.0, 17.0);
        // Nose taper (smaller forward)
        box(ps, buf, body, 0, -0.1, 9.6, 2.2, 2.4, 2.4);
        box(ps, buf, dark, 0, 0.0, 11.0, 1.2, 1.4, 1.0);
        // Cockpit glass
        box(ps, buf, glass, 0, 0.9, 8.0, 2.4, 1.0, 1.8);
        // Tail
        box(ps, buf, body, 0, 0.6, -9.6, 2.2, 2.2, 3.0);
        // Fuselage stripe
        box(ps, buf, red, 0, 0.0, -3.0, 3.1, 0.5, 8.0);

        // Main wings
        box(ps, buf, dark, 0, -0.9, 0.5, 24.0, 0.4, 4.2);
        // Wing root fairing
        box(ps, buf, dark, 0, -0.9, -1.2, 21.0, 0.4, 2.0);
        // Horizontal stabilizers
        box(ps, buf, dark, 0, 0.9, -10.5, 9.0, 0.3, 2.4);
        // Vertical tail fin
        box(ps, buf, red, 0, 3.0, -10.4, 0.4, 3.6, 2.8);

        // Wing engines (4)
        for (double x : new double[]{-8, -4, 4, 8}) {
            // Engine x positions are mirrored at ±4 and ±8, which puts two engines under each
            // wing. The darker cap sits at z 3.3 with depth 0.6 (3.0 to 3.6), overlapping the
            // front of the engine box, which spans -0.3 to 3.1.
            box(ps, buf, engine, x, -2.0, 1.4, 1.5, 1.5, 3.4);
            box(ps, buf, dark, x, -2.0, 3.3, 1.1, 1.1, 0.6);
        }

        // Wing tip markers
        box(ps, buf, red, -12.1, -0.9, 0.5, 0.4, 0.5, 4.2);
        // The main wing is 24 wide and so ends at ±12; a 0.4-wide marker centered at ±12.1 spans
        // 11.9 to 12.3, overlapping the wing tip.
        box(ps, buf, red,  12.1, -0.9, 0.5, 0.4, 0.5, 4.2);

        // Landing gear bump (cosmetic)
        box(ps, buf, dark, 0, -1.55, -5.0, 2.0, 0.2, 4.0);

        ps.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(CargoPlaneEntity e) {
        // The boxes do not draw with this texture: each one renders its block state's own model.
        return new ResourceLocation("minecraft", "textures/block/stone.png");
    }
}
