package com.obtania.pointshop.event;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;

/**
 * Soft hooks into the tacz_turrets and Touhou Little Maid mods. Their classes are matched
 * by name and the turret owner is read reflectively from the public {@code owner} UUID field,
 * so neither mod is needed. Any failure (mod absent, field renamed) degrades to "credit nobody".
 */
public final class TurretCompat {

    private static final String TURRET_CLASS = "com.entropy.tacz_turrets.turret.TurretEntity";
    /**
     * Both fields are cached from the first turret read. Once any lookup or read throws,
     * ownerFieldMissing stays set for the rest of the run, and turret kills credit nobody until
     * restart.
     */
    private static Field ownerField = null;
    private static boolean ownerFieldMissing = false;

    private TurretCompat() {}

    /** True if the entity is (or extends) a tacz_turrets TurretEntity. Walks the hierarchy
     *  by name so we never load the TurretEntity class itself. */
    public static boolean isTurret(Entity entity) {
        if (entity == null) return false;
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            if (TURRET_CLASS.equals(c.getName())) return true;
        }
        return false;
    }

    /** The online owner of this turret, or null if unknown/offline/unreadable. */
    public static ServerPlayer ownerOf(Entity turret, MinecraftServer server) {
        if (server == null || !isTurret(turret) || ownerFieldMissing) return null;
        try {
            // getField also finds a public owner field inherited from a superclass.
            if (ownerField == null) ownerField = turret.getClass().getField("owner");
            Object o = ownerField.get(turret);
            // A null or non-UUID value returns null without setting the missing flag. An owner who
            // is not connected also yields null.
            return (o instanceof UUID u) ? server.m_6846_().m_11259_(u) : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            ownerFieldMissing = true;
            return null;
        }
    }

    /** Touhou Little Maid: true if the entity is (or extends) an EntityMaid. Matched by name so we
     *  never load the maid class. */
    private static final String MAID_CLASS = "com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid";

    public static boolean isMaid(Entity entity) {
        // The TamableAnimal check cheaply filters most entities first. It also guarantees that the
        // cast in maidOwner cannot fail.
        if (!(entity instanceof TamableAnimal)) return false;
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            if (MAID_CLASS.equals(c.getName())) return true;
        }
        return false;
    }

    /** True for either kind of credited helper (turret or maid). */
    public static boolean isHelper(Entity entity) { return isTurret(entity) || isMaid(entity); }

    /** The owning player of a maid (tamer UUID resolved to a connected player), or null if offline/unclaimed. */
    public static ServerPlayer maidOwner(Entity maid, MinecraftServer server) {
        if (server == null || !isMaid(maid)) return null;
        UUID owner = ((TamableAnimal) maid).m_21805_();
        return owner == null ? null : server.m_6846_().m_11259_(owner);
    }

    /** Who an attacker should be credited to: the player, the turret's live owner, or a maid's owner. Null if none. */
    public static ServerPlayer creditedPlayer(Entity attacker, MinecraftServer server) {
        if (attacker instanceof ServerPlayer sp) return sp;
        ServerPlayer turretOwner = ownerOf(attacker, server);
        // A turret owner is tried before a maid owner. A player attacker short-circuits both
        // reflective paths.
        return turretOwner != null ? turretOwner : maidOwner(attacker, server);
    }
}
