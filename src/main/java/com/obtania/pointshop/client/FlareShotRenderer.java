/*
 * Renders the flare projectile as two crossed quads that share one texture and a fixed full-bright
 * light. The render method rotates the pose by the entity's interpolated yaw and then pitch, so
 * that the quads' z axis follows the heading. It then emits eight vertices through vert, four per
 * quad, into one buffer for that texture. The same texture is also reported as the entity's
 * texture.
 */
package com.obtania.pointshop.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.obtania.pointshop.entity.FlareShotEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Bullet visual for the flare gun: two crossed, full-bright textured quads
 * trailing behind the entity.
 */
public class FlareShotRenderer extends EntityRenderer<FlareShotEntity> {

    private static final ResourceLocation TEX =
            new ResourceLocation("tacz_point_shop", "textures/entity/flare_shot.png");

    private static final float LEN = 2.4f;   // trail length behind the head
    private static final float HEAD = 0.25f; // forward overlap just ahead of origin
    private static final float W = 0.55f;    // trail width

    public FlareShotRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    private static void vert(VertexConsumer vc, Matrix4f m, Matrix3f n,
                             float x, float y, float z, float u, float v) {
        // Every vertex is white and opaque, with the no-overlay value and full-bright light, so
        // the texture shows unchanged at any world light level; the normal is the same fixed up
        // vector for all vertices.
        vc.m_252986_(m, x, y, z)
          .m_6122_(255, 255, 255, 255)
          .m_7421_(u, v)
          .m_86008_(OverlayTexture.f_118083_)
          .m_85969_(15728880) // full bright
          .m_252939_(n, 0f, 1f, 0f)
          .m_5752_();
    }

    @Override
    public void m_7392_(FlareShotEntity e, float yaw, float partial, PoseStack ps,
                        MultiBufferSource buf, int light) {
        ps.m_85836_();
        // Orient along the entity's interpolated yaw and pitch.
        float yRot = e.f_19859_ + (e.m_146908_() - e.f_19859_) * partial;
        float xRot = e.f_19860_ + (e.m_146909_() - e.f_19860_) * partial;
        // Yaw is applied before pitch, so the pitch tilts the frame that has already been turned
        // to the heading.
        ps.m_252781_(Axis.f_252436_.m_252977_(-yRot));
        ps.m_252781_(Axis.f_252529_.m_252977_(xRot));

        VertexConsumer vc = buf.m_6299_(RenderType.m_110488_(TEX));
        PoseStack.Pose pose = ps.m_85850_();
        Matrix4f m = pose.m_252922_();
        Matrix3f n = pose.m_252943_();

        // h is half the width, 0.275, so each quad is 0.55 across and 2.65 long along z, running
        // from -2.4 to 0.25.
        float h = W / 2f;
        // Two crossed quads (horizontal and vertical) from the tail (-LEN) to the head (+HEAD).
        vert(vc, m, n, -h, 0, -LEN, 0, 0); vert(vc, m, n, -h, 0, HEAD, 1, 0);
        vert(vc, m, n,  h, 0, HEAD, 1, 1); vert(vc, m, n,  h, 0, -LEN, 0, 1);

        // The second quad repeats the first with x swapped for y, so it stands upright at 90
        // degrees and the trail still shows when seen edge-on to the other quad.
        vert(vc, m, n, 0, -h, -LEN, 0, 0); vert(vc, m, n, 0, -h, HEAD, 1, 0);
        vert(vc, m, n, 0,  h, HEAD, 1, 1); vert(vc, m, n, 0,  h, -LEN, 0, 1);
        ps.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(FlareShotEntity e) { return TEX; }
}
