// Stand-in for Forge's ForgeGui: the in-game HUD that overlays draw on (nothing in it yet).
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
