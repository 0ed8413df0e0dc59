// Stand-in for Minecraft's Mob: a living entity with a target, persistence and a home; no AI runs.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Adds follow range and navigation to a living entity. Each tick moves the mob, and target changes
 * pass Forge's target event first.
 */
public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    private boolean persistent, canPickUpLoot;
    private BlockPos home;
    private int homeRadius = -1;
    protected PathNavigation navigation;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        addAttribute(Attributes.FOLLOW_RANGE);
        navigation = new PathNavigation(this);
    }

    @Override
    public void tick() {
        super.tick();
        move();
    }

    public LivingEntity getTarget() { return target; }
    public LivingEntity m_5448_() { return getTarget(); }
    // Forge's LivingChangeTargetEvent first; cancelled, the mob keeps its target.
    public void setTarget(LivingEntity t) {
        if (!MinecraftForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, t))) target = t;
    }
    public void m_6710_(LivingEntity t) { setTarget(t); }
    public void setPersistenceRequired() { persistent = true; }
    public void m_21530_() { setPersistenceRequired(); }
    public void setCanPickUpLoot(boolean b) { canPickUpLoot = b; }
    public void m_21553_(boolean b) { setCanPickUpLoot(b); }
    public void m_21446_(BlockPos pos, int radius) {
        home = pos;
        homeRadius = radius;
    }
    public PathNavigation getNavigation() { return navigation; }

    /**
     * In this stub the group data comes back untouched and nothing is set, unlike Minecraft, which
     * also gives the mob a random follow-range bonus and handedness here.
     */
    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, MobSpawnType reason,
                                        SpawnGroupData data, CompoundTag tag) {
        return data;
    }
    public SpawnGroupData m_6518_(ServerLevel level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData data, CompoundTag tag) {
        return finalizeSpawn(level, difficulty, reason, data, tag);
    }
}
