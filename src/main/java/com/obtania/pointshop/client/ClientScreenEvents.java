/*
 * Adds a gold flat button to several existing screens once each finishes initializing, and
 * registers a client command; both paths lead to the mod's settings screen. onScreenInit picks the
 * size, position and label by screen type, isVideoSettings recognises third-party video screens by
 * class name, and add builds the button. The command only sets ClientForgeEvents.openSettings and
 * leaves the actual screen change to the next client tick.
 */
package com.obtania.pointshop.client;

import com.obtania.pointshop.client.gui.SettingsScreen;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.commands.Commands;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds a flat button that opens the Point Shop settings:
 *  - Options / Pause / Title screens -> top-right corner
 *  - Any Sodium / Embeddium / Rubidium / Xenon video-settings screens -> near
 *    the bottom-left corner
 * Also registers the client-side /pointshop command.
 */
@Mod.EventBusSubscriber(modid = "tacz_point_shop", value = Dist.CLIENT)
public class ClientScreenEvents {

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();

        // Never draw the button on the settings screen itself.
        if (screen instanceof SettingsScreen) return;

        // Options, pause and title screens all get a 128×20 button placed 136 px in from the right
        // edge and 8 px from the top. On a 427-wide screen it spans x 291 to 419, which leaves an
        // 8 px margin on the right.
        if (screen instanceof OptionsScreen) {
            add(event, screen, 128, 20, screen.f_96543_ - 136, 8, "TACZ Point Shop...");
        }
        else if (screen instanceof PauseScreen) {
            add(event, screen, 128, 20, screen.f_96543_ - 136, 8, "Point Shop Settings");
        }
        else if (screen instanceof TitleScreen) {
            add(event, screen, 128, 20, screen.f_96543_ - 136, 8, "Point Shop Settings");
        }
        else if (isVideoSettings(screen)) {
            // The video-settings button is 134 wide, 20 px from the left edge and 64 px above the
            // bottom edge.
            add(event, screen, 134, 20, 20, screen.f_96544_ - 64, "TACZ Point Shop...");
        }
    }

    /** True for the video-settings screen of Sodium / Embeddium / Rubidium / Xenon. */
    private static boolean isVideoSettings(Screen screen) {
        // Matching uses the lowercased, fully qualified class name, so the package counts as well
        // as the class. Locale.ROOT keeps the lowercasing independent of the user's locale. A
        // screen qualifies when the name contains one of the four family words plus option, video
        // or setting.
        String n = screen.getClass().getName().toLowerCase(Locale.ROOT);
        boolean family = n.contains("sodium") || n.contains("embeddium")
                || n.contains("rubidium") || n.contains("xenon");
        return family && (n.contains("option") || n.contains("video") || n.contains("setting"));
    }

    private static void add(ScreenEvent.Init.Post event, Screen screen,
                            int w, int h, int x, int y, String label) {
        // The screen captured here is passed to the settings screen's constructor, so each button
        // hands over the screen it was added to.
        event.addListener(FlatButton.of(label,
                b -> Minecraft.m_91087_().m_91152_(new SettingsScreen(screen)),
                x, y, w, h, Ui.GOLD));
    }

    @SubscribeEvent
    public static void onClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(
            Commands.m_82127_("pointshop").executes(ctx -> {
                ClientForgeEvents.openSettings = true;
                return 1;
            })
        );
    }
}
