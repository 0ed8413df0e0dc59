// Stand-in for Minecraft's MobEffectInstance: an effect with a duration in ticks (-1 endless).
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
    }

    public MobEffect getEffect() { return effect; }

    public boolean tickDown() { return duration != -1 && --duration <= 0; }
}
