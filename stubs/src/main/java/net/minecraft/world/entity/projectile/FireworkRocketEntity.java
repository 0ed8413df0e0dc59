// Stand-in for Minecraft's FireworkRocketEntity: a rocket carrying its item; it vanishes after its flight.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * In this stub a rocket is discarded after 30 ticks without exploding, unlike Minecraft, whose
 * lifetime depends on the rocket's flight duration.
 */
public class FireworkRocketEntity extends Projectile {
    private ItemStack item;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) { super(type, level); }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.FIREWORK_ROCKET, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() { return item; }

    @Override
    public void tick() {
        super.tick();
        if (tickCount > 30) discard();
    }
}
