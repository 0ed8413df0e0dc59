// Stand-in for Minecraft's LivingEntity: health, attributes and effects in maps; damage and death through Forge's living events.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Health is clamped to zero through max health, and effects live in a map keyed by effect. hurt
 * posts Forge's attack and hurt events before any health changes, then calls die when health
 * reaches zero. Effects count down once per tick.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float health;
    private InteractionHand swingingArm;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        addAttribute(Attributes.MAX_HEALTH);
        addAttribute(Attributes.MOVEMENT_SPEED);
        health = getMaxHealth();
    }

    protected void addAttribute(Attribute a) { attributes.put(a, new AttributeInstance(a)); }
    public AttributeInstance getAttribute(Attribute a) { return attributes.get(a); }
    public AttributeInstance m_21051_(Attribute a) { return getAttribute(a); }

    public float getHealth() { return health; }
    public float m_21223_() { return getHealth(); }
    public void setHealth(float h) { health = Math.max(0, Math.min(h, getMaxHealth())); }
    public void m_21153_(float h) { setHealth(h); }
    public float getMaxHealth() { return (float) getAttribute(Attributes.MAX_HEALTH).getValue(); }
    public float m_21233_() { return getMaxHealth(); }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }

    // Damage passes Forge's attack and hurt events; either may cancel it.
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive() || amount <= 0) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source))) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(this, source, amount))) return false;
        setHealth(health - amount);
        if (health <= 0) die(source);
        return true;
    }

    // A cancelled death event keeps the entity alive; otherwise the loot and experience events fire and it is removed
    // (a dead player stays until it respawns).
    public void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this));
        // In this stub the experience event always carries 5 points, while Minecraft works out a
        // reward for each entity.
        MinecraftForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, 5));
        if (!(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    public boolean hasEffect(MobEffect e) { return effects.containsKey(e); }
    public boolean m_21023_(MobEffect e) { return hasEffect(e); }
    /**
     * In this stub a new instance replaces one of the same effect and no Forge effect event fires,
     * unlike Minecraft, which merges a stronger or longer effect into the existing one.
     */
    public boolean addEffect(MobEffectInstance i) {
        effects.put(i.getEffect(), i);
        return true;
    }
    public boolean m_7292_(MobEffectInstance i) { return addEffect(i); }
    public boolean m_21195_(MobEffect e) { return effects.remove(e) != null; }
    public boolean removeAllEffects() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }
    public boolean m_21219_() { return removeAllEffects(); }

    /**
     * In this stub the arm is only recorded, with no swing animation or packet.
     */
    public void swing(InteractionHand hand) {
        swingingArm = hand;
    }

    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(MobEffectInstance::tickDown);
    }

    @Override protected void defineSynchedData() {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
