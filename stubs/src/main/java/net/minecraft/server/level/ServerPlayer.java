// Stand-in for Minecraft's ServerPlayer: a player on the server that records and prints what is sent to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    public final ServerGamePacketListenerImpl connection = f_8906_;
    public final List<String> received = new ArrayList<>();
    private boolean creative;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public void record(String kind, String text) {
        received.add(kind + ": " + text);
        System.out.println("[" + m_36316_().getName() + "] " + kind + ": " + text);
    }

    /**
     * Adds the message to the received list and prints it, unlike Minecraft, which sends it to the
     * client as a chat packet.
     */
    public void sendSystemMessage(Component message) { record("chat", message.getString()); }
    public void m_213846_(Component message) { sendSystemMessage(message); }
    public void displayClientMessage(Component message, boolean actionBar) {
        record(actionBar ? "actionbar" : "chat", message.getString());
    }
    public void m_5661_(Component message, boolean actionBar) { displayClientMessage(message, actionBar); }

    @Override public MinecraftServer getServer() { return f_8924_; }

    // Where the player logged out, so the next login puts it back there.
    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        // Only the dimension and position are saved here. Minecraft's player data also holds the
        // inventory, health, game mode and more.
        tag.putString("Dimension", level().dimension().m_135782_().toString());
        tag.putDouble("X", getX());
        tag.putDouble("Y", getY());
        tag.putDouble("Z", getZ());
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        ServerLevel saved = f_8924_.getLevel(ResourceKey.create(Registries.DIMENSION, new ResourceLocation(tag.getString("Dimension"))));
        if (saved != null) setLevel(saved);
        moveTo(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), getYRot(), getXRot());
    }
    public ServerLevel m_284548_() { return (ServerLevel) level(); }

    public void setCreative(boolean creative) { this.creative = creative; }
    /**
     * Reads a flag that only setCreative changes, unlike Minecraft, which reads the player's game
     * mode.
     */
    @Override public boolean m_7500_() { return creative; }
    @Override protected int getPermissionLevel() { return f_8924_.m_7779_(m_36316_()) ? 4 : 0; }

    public void teleportTo(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (to != from) {
            stopRiding();
            from.removePlayerImmediately(this);
            setLevel(to);
            to.addDuringTeleport(this);
        }
        moveTo(x, y, z, yRot, xRot);
        if (to != from) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
    }
    public void m_8999_(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        teleportTo(to, x, y, z, yRot, xRot);
    }

    // A player's right-click with the item in hand: the item's use.
    public InteractionResult useItem(InteractionHand hand) {
        return m_21120_(hand).m_41720_().m_7203_(level(), this, hand).getResult();
    }

    // A player's right-click on a block: Forge's RightClickBlock, then the block's use.
    public InteractionResult useItemOn(BlockPos pos, InteractionHand hand) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(this, hand, pos))) return InteractionResult.PASS;
        BlockState state = level().m_8055_(pos);
        Vec3 at = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        return state.m_60734_().m_6227_(state, level(), pos, this, hand, new BlockHitResult(at, null, pos, false));
    }

    // A player's break: Forge's BreakEvent, then the block's removal.
    public boolean destroyBlock(BlockPos pos) {
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), pos, this))) return false;
        return level().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    // A player's placing of a block: Forge's EntityPlaceEvent, then the block set.
    public boolean placeBlock(BlockPos pos, BlockState state) {
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level(), pos, this))) return false;
        return level().m_7731_(pos, state, 3);
    }
}
