// Stand-in for Minecraft's ChatFormatting: the chat colours and styles the mod names.
package net.minecraft;

public enum ChatFormatting {
    RED, GOLD, GREEN, GRAY, DARK_GRAY, BOLD
}
