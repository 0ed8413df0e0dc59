// Stand-in for Minecraft's EntityType: a factory, a category and a size; the vanilla types the mod names.
package net.minecraft.world.entity;

import java.util.List;
import java.util.Locale;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.level.Level;

/**
 * Each type builds its entities through a factory and keeps a display name, a category and a size.
 * The constant types are registered under ids made from their names, so "Armor Stand" becomes
 * armor_stand. A type whose factory is null, such as the player type, cannot be summoned, and
 * create gives null for it.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Zombie> f_20501_ = new EntityType<>("Zombie", Zombie::new, MobCategory.MONSTER, 0.6f, 1.95f);
    public static final EntityType<Zombie> ZOMBIE = f_20501_;
    public static final EntityType<ArmorStand> f_20529_ = new EntityType<>("Armor Stand", ArmorStand::new, MobCategory.MISC, 0.5f, 1.975f);
    public static final EntityType<Player> PLAYER = new EntityType<>("Player", null, MobCategory.MISC, 0.6f, 1.8f);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("Item", ItemEntity::new, MobCategory.MISC, 0.25f, 0.25f);
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET = new EntityType<>("Firework Rocket", FireworkRocketEntity::new, MobCategory.MISC, 0.25f, 0.25f);
    public static final EntityType<Display> f_268573_ = new EntityType<>("Block Display", Display::new, MobCategory.MISC, 0f, 0f);

    static { // the vanilla types in the registry under their ids, e.g. minecraft:zombie
        for (EntityType<?> t : List.of(ZOMBIE, f_20529_, PLAYER, ITEM, FIREWORK_ROCKET, f_268573_)) {
            Registry.register(BuiltInRegistries.ENTITY_TYPE, new ResourceLocation(t.name.toLowerCase(Locale.ROOT).replace(' ', '_')), t);
        }
    }

    private final String name;
    private final EntityFactory<T> factory;
    private final MobCategory category;
    final float width, height;

    EntityType(String name, EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.name = name;
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    public T create(Level level) { return factory == null ? null : factory.create(this, level); }
    public T m_20615_(Level level) { return create(level); }
    public boolean is(TagKey<EntityType<?>> tag) { return false; } // the stand-in's types carry no tags
    public boolean canSummon() { return factory != null; }
    /**
     * In this stub the description is the literal name, unlike Minecraft, which gives a
     * translatable component from the type's description id.
     */
    public Component getDescription() { return Component.m_237113_(name); }
    public Component m_20676_() { return getDescription(); }
    public MobCategory getCategory() { return category; }
    public MobCategory m_20674_() { return getCategory(); }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float w, float h) { width = w; height = h; return this; }
        /**
         * These three builder calls ignore their argument in this stub, while Minecraft's builder
         * records the tracking range, the update interval and fire immunity on the type.
         */
        public Builder<T> clientTrackingRange(int chunks) { return this; }
        public Builder<T> updateInterval(int ticks) { return this; }
        public Builder<T> fireImmune() { return this; }
        /**
         * In this stub the id becomes the name shown by getDescription.
         */
        public EntityType<T> build(String id) { return new EntityType<>(id, factory, category, width, height); }
    }
}
