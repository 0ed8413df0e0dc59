package com.obtania.pointshop.shop;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Reads TACZ ids from an item stack's NBT tag, falling back to the
 * TACZ item interfaces (IGun/IAmmo/IAttachment) via reflection.
 */
public final class TaczIds {
    /**
     * These values are the NBT keys and also select the fallback interface below.
     */
    public static final String GUN = "GunId";
    public static final String AMMO = "AmmoId";
    public static final String ATTACHMENT = "AttachmentId";

    private TaczIds() {}

    public static String get(ItemStack stack, String tag) {
        if (stack == null || stack.isEmpty()) return null;
        CompoundTag t = stack.m_41783_();
        if (t != null) {
            // Only a non-empty string tag counts. An empty or non-string value falls through to
            // the item interface.
            if (t.m_128425_(tag, Tag.TAG_STRING) && !t.m_128461_(tag).isEmpty()) return t.m_128461_(tag);
        }
        // Fallback: ask the TACZ item instance.
        String iface = switch (tag) {
            case GUN -> "com.tacz.guns.api.item.IGun";
            case AMMO -> "com.tacz.guns.api.item.IAmmo";
            // Any tag other than GUN or AMMO uses the attachment interface.
            default -> "com.tacz.guns.api.item.IAttachment";
        };
        String method = switch (tag) {
            case GUN -> "getGunId";
            case AMMO -> "getAmmoId";
            default -> "getAttachmentId";
        };
        try {
            Class<?> itf = Class.forName(iface);
            // Items that don't implement the TACZ interface have no id.
            if (!itf.isInstance(stack.getItem())) return null;
            Object id = itf.getMethod(method, ItemStack.class).invoke(stack.getItem(), stack);
            // A ResourceLocation with an empty path, or the path "empty", counts as no id.
            if (id instanceof ResourceLocation rl) return rl.getPath().isEmpty() || "empty".equals(rl.getPath()) ? null : rl.toString();
            return id == null ? null : id.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public static boolean has(ItemStack stack, String tag) {
        return get(stack, tag) != null;
    }
}
