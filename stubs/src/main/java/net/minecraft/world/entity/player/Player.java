// Stand-in for Minecraft's Player: a living entity with a profile, an inventory, an open menu and a forced pose.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * In this stub the permission level is always 0, so m_20310_ fails for any level above 0. The
 * forced pose is only stored.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu f_36096_;
    private Pose forcedPose;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        if (profile.getId() != null) setUUID(profile.getId());
    }

    public GameProfile getGameProfile() { return profile; }
    public GameProfile m_36316_() { return getGameProfile(); }
    public Inventory m_150109_() { return inventory; }
    @Override public Component getName() { return Component.m_237113_(profile.getName()); }

    public abstract boolean m_7500_();
    protected int getPermissionLevel() { return 0; }
    public boolean m_20310_(int level) { return getPermissionLevel() >= level; }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.f_35976_.get(0);
    }

    /**
     * In this stub the thrower flag is ignored and the item gets no motion or pickup delay, unlike
     * Minecraft.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean withThrower) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
        level().m_7967_(item);
        return item;
    }

    public void setForcedPose(Pose pose) { forcedPose = pose; }
}
