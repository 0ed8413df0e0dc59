package com.obtania.pointshop.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tacz_point_shop", value = Dist.CLIENT)
public class ClientDownedEvents {

    private static boolean wasDowned = false;

    /** Keep the player laying flat while downed, and restore the pose when revived. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With f_91074_ null, clear the flag so a later session does not start by resetting a pose
        // it never forced.
        if (mc.f_91074_ == null) {
            wasDowned = false;
            return;
        }
        boolean down = ClientDownedState.isDowned();
        if (down) {
            // SWIMMING renders the player horizontally, used as the downed pose.
            mc.f_91074_.setForcedPose(Pose.SWIMMING);
        } else if (wasDowned) {
            // Clear only on the downed-to-up change, so the pose is not reset every tick while
            // standing.
            mc.f_91074_.setForcedPose(null);
        }
        wasDowned = down;
    }

    /** Cancels attack, use and pick-block keys while bleeding out. */
    @SubscribeEvent
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        // isDowned() expires 3.5 s after the last sync, so these keys unlock by themselves if
        // syncing stops.
        if (ClientDownedState.isDowned()) event.setCanceled(true);
    }
}
