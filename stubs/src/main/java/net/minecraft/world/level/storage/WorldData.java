// Stand-in for Minecraft's WorldData: the world's settings (here the difficulty).
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

public class WorldData {
    private Difficulty difficulty = Difficulty.NORMAL;

    public Difficulty m_5472_() {
        return difficulty;
    }

    public Difficulty getDifficulty() {
        return m_5472_();
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }
}
