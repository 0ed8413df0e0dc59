// Stand-in for Minecraft's title screen: an empty page that other mods add buttons to.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.m_237113_(""));
    }
}
