// Stand-in for Minecraft's BlockBehaviour: block properties and the overridable block reactions.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    private final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) level.removeBlockEntity(pos);
    }

    public static class Properties {
        float destroyTime, explosionResistance;
        boolean air, replaceable, liquid, noCollision, cube = true;

        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties air() {
            // Also sets replaceable and no collision; Minecraft's air() sets only the air flag.
            air = replaceable = noCollision = true;
            return this;
        }

        public Properties liquid() {
            // Likewise sets two extra flags; Minecraft's liquid() sets only the liquid flag.
            liquid = replaceable = noCollision = true;
            return this;
        }

        public Properties replaceable() {
            // Also drops collision; Minecraft's replaceable() sets only the replaceable flag.
            replaceable = noCollision = true;
            return this;
        }

        public Properties noCollission() {
            noCollision = true;
            return this;
        }

        public Properties noOcclusion() {
            cube = false;
            return this;
        }
    }
}
