package com.obtania.pointshop.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.ref.WeakReference;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gives every shop screen an open animation: the panel scales up from ~90%
 * with a slight settle and slides into place, instead of snapping to life.
 *
 * It works by transforming the matrix around the screen centre before the
 * screen draws, then undoing it after. Only OUR screens are touched: anything
 * else passes through unchanged.
 */
@Mod.EventBusSubscriber(modid = "tacz_point_shop", value = Dist.CLIENT)
public class ScreenAnimEvents {

    private static final long DURATION_MS = 260;
    private static WeakReference<Screen> last = new WeakReference<>(null);
    private static long openedAt = 0;
    private static boolean pushed = false;

    private static boolean ours(Screen screen) {
        return screen.getClass().getName().startsWith("com.obtania.pointshop.client.gui.");
    }

    @SubscribeEvent
    public static void pre(ScreenEvent.Render.Pre event) {
        // Cleared first, so post() never undoes a frame whose pre() returned early.
        pushed = false;
        Screen screen = event.getScreen();
        if (!Ui.animations() || !ours(screen)) return;

        // A new Screen instance restarts the clock, but the same instance shown again does not
        // replay. The weak reference lets a closed screen be collected.
        if (last.get() != screen) {
            last = new WeakReference<>(screen);
            openedAt = System.currentTimeMillis();
        }
        float t = Mth.m_14036_((System.currentTimeMillis() - openedAt) / (float) DURATION_MS, 0f, 1f);
        if (t >= 1f) return;

        // Ease-out-back: overshoots a hair then settles, so it feels springy.
        float c1 = 1.70158f, c3 = c1 + 1f;
        // With u = t - 1, s goes from 0 at t=0 to 1 at t=1 and peaks near 1.10 at t=0.6, so scale
        // tops out around 1.01.
        float s = 1f + c3 * (float) Math.pow(t - 1f, 3) + c1 * (float) Math.pow(t - 1f, 2);

        float scale = 0.9f + 0.10f * s;
        // This uses the clamped s, so the overshoot never pushes the panel past its rest position.
        // It starts 14 px low.
        float slide = (1f - Mth.m_14036_(s, 0f, 1f)) * 14f;

        PoseStack pose = event.getGuiGraphics().m_280168_();
        pose.m_85836_();
        // Translate to the centre, scale, then translate back, so the scaling pivots on the
        // centre.
        pose.m_252880_(screen.f_96543_ / 2f, screen.f_96544_ / 2f + slide, 0);
        pose.m_85841_(scale, scale, 1f);
        pose.m_252880_(-screen.f_96543_ / 2f, -screen.f_96544_ / 2f, 0);
        pushed = true;
    }

    @SubscribeEvent
    public static void post(ScreenEvent.Render.Post event) {
        if (pushed) {
            event.getGuiGraphics().m_280168_().m_85849_();
            pushed = false;
        }
    }
}
