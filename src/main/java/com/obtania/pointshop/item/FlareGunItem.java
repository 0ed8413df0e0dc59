package com.obtania.pointshop.item;

import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.entity.FlareShotEntity;
import com.obtania.pointshop.entity.ModEntities;
import com.obtania.pointshop.particle.ModParticles;
import com.obtania.pointshop.shop.AirDrops;
import com.obtania.pointshop.shop.AirOrders;
import com.obtania.pointshop.shop.SwCatalog;
import com.obtania.pointshop.sound.ModSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Fires a single-use signal flare aimed at a block. If the stack carries a vehicle id the flare calls in
 *  that vehicle; otherwise (only when realistic mode is on) it is a generic signal flare that calls the
 *  cargo plane with the player's waiting orders. */
public class FlareGunItem extends Item {

    /** Max aim distance for calling the drop, in blocks. */
    private static final double RANGE = 160.0;

    public FlareGunItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Firing only proceeds with a ServerPlayer in a ServerLevel. Any other case returns the
        // stack unchanged.
        if (level.f_46443_ || !(player instanceof ServerPlayer sp) || !(level instanceof ServerLevel sl)) {
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        // the vehicle this weapon calls in (null = generic orders flare)
        String vid = SwCatalog.vehicleIdOf(stack);
        ResourceLocation vehicle = vid == null ? null : ResourceLocation.m_135820_(vid);
        // Without a vehicle id, the flare only works in realistic mode. Every refusal returns
        // before the shrink at the end, so a refused shot never uses up the item.
        if (vehicle == null && !PointConfig.SW_REALISTIC.get()) {
            sp.m_5661_(Component.m_237113_("This flare gun has no vehicle assigned."), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        // aim at the ground (or a wall ahead) within range
        Vec3 eye = player.m_146892_();
        // The ray reaches 160 blocks along the look vector. For example, looking straight down
        // from an eye at y 70 reaches y -90.
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(RANGE));
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        // Aiming at open sky, or beyond range, gives no block hit and refuses the shot.
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            sp.m_5661_(Component.m_237113_("Aim at the ground or a wall within " + (int) RANGE + " blocks."), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        Vec3 where = hit.m_82450_();

        if (vehicle == null) {
            // orders flare: needs waiting orders and no cargo plane already in flight
            if (AirOrders.count(sp) == 0) {
                sp.m_5661_(Component.m_237113_("You have no orders waiting. Buy something first."), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            if (AirDrops.isInFlight(sp.m_20148_())) {
                sp.m_5661_(Component.m_237113_("A cargo plane is already on its way."), true);
                return InteractionResultHolder.m_19100_(stack);
            }
        }

        // launch the flare from just ahead of the eye
        FlareShotEntity flare = new FlareShotEntity(ModEntities.FLARE_SHOT.get(), level);
        // The flare starts 1.2 blocks ahead along the look vector and 0.15 blocks lower, and the
        // sound and particles use the same point. For example, looking level from eye y 65 puts it
        // at y 64.85.
        Vec3 muzzle = eye.m_82549_(player.m_20154_().m_82490_(1.2)).m_82520_(0, -0.15, 0);
        // A null vehicle string marks the flare as an orders flare for the cargo plane.
        flare.setup(sp.m_20148_(), vehicle == null ? null : vehicle.toString(), muzzle, where);
        level.m_7967_(flare);

        level.m_5594_(null, player.m_20183_(), ModSounds.FLARE_FIRE.get(), SoundSource.PLAYERS, 1.4f, 1.3f);
        sl.m_8767_(ModParticles.FLARE_SPARK.get(), muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 14,
                0.12, 0.12, 0.12, 0.06);
        sl.m_8767_(ModParticles.FLARE_SMOKE.get(), muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 4,
                0.10, 0.10, 0.10, 0.01);

        // single use: the flare gun is consumed on fire
        stack.m_41774_(1);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The tooltip branches on the same vehicleIdOf check as use, so the two always agree.
        if (SwCatalog.vehicleIdOf(stack) == null) {
            tooltip.add(Component.m_237113_("Signal flare - one use").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237113_("Aim at the ground and right-click to call the cargo plane with your orders.").m_130940_(ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(Component.m_237113_("Flare gun - one use").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237113_("Aim at the ground and right-click to call in this vehicle.").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
