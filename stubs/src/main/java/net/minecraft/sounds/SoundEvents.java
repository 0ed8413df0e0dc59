// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11871_ = of("entity.experience_orb.pickup");
    public static final SoundEvent f_12056_ = of("block.iron_door.open");
    public static final SoundEvent f_12275_ = of("entity.player.levelup");
    public static final SoundEvent f_12490_ = of("ui.button.click");
    public static final SoundEvent f_12495_ = of("ui.toast.in");
    public static final SoundEvent f_12507_ = of("block.note_block.bass");
    public static final SoundEvent f_276532_ = of("block.note_block.bell");
    public static final SoundEvent ZOMBIE_ATTACK_WOODEN_DOOR = of("entity.zombie.attack_wooden_door");

    /**
     * Builds the sound event without registering it, unlike Minecraft, which registers each sound
     * in the sound-event registry.
     */
    private static SoundEvent of(String id) { return SoundEvent.m_262824_(new ResourceLocation(id)); }

    private SoundEvents() {}
}
