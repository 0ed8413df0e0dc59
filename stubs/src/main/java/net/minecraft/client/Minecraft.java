// Stand-in for Minecraft's client: the singleton with the local player, level, screen and helpers.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    private final SoundManager sounds = new SoundManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderer = new EntityRenderDispatcher();
    private final List<Runnable> tasks = new ArrayList<>();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /**
     * Closing with null simply leaves no screen here, unlike Minecraft, which opens the title
     * screen when there is no level and the death screen when the player is dying; the GUI size is
     * also fixed at 427 by 240 rather than taken from the window's scaled size.
     */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
    }

    // The pending work runs first, then the tick itself.
    public void tick() {
        while (!tasks.isEmpty()) tasks.remove(0).run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    // Work from the network waits for the main thread's next tick.
    public void execute(Runnable work) {
        tasks.add(work);
    }

    // Work still queued for a world that was left never runs.
    public void dropAllTasks() {
        tasks.clear();
    }

    public void renderScreen(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Screen screen = f_91080_;
        if (screen == null) return;
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, g))) {
            screen.m_88315_(g, mouseX, mouseY, partialTick);
        }
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g));
    }

    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : f_91074_.f_108617_;
    }

    public SoundManager m_91106_() {
        return sounds;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderer;
    }
}
