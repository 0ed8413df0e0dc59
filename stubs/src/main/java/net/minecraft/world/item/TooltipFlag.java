// Stand-in for Minecraft's TooltipFlag: how detailed a tooltip is asked to be.
package net.minecraft.world.item;

public interface TooltipFlag {
}
