// Stand-in for Minecraft's SpriteSet: the textures of a particle type (none are loaded here).
package net.minecraft.client.particle;

public interface SpriteSet {
}
