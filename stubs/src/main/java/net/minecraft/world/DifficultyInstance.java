// Stand-in for Minecraft's DifficultyInstance: the local difficulty handed to a mob's spawn setup.
package net.minecraft.world;

public class DifficultyInstance {
}
