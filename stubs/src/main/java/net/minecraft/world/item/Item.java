// Stand-in for Minecraft's Item: an item kind with its stack size, durability, tags and use.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    /**
     * Tags are a set filled in code, not loaded from tag data as in Minecraft.
     */
    public final Set<TagKey<Item>> tags = new HashSet<>();
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    @Override public Item m_5456_() { return this; }
    public int m_41459_() { return properties.maxStackSize; }
    public int getMaxDamage() { return properties.maxDamage; }

    public EquipmentSlot getEquipmentSlot(ItemStack stack) {
        return null;
    }

    /**
     * Passes even for food, which Minecraft's Item lets the player eat.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand));
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public Component m_7626_(ItemStack stack) {
        return getName();
    }

    /**
     * Title-cases the registry path, so iron_ingot gives "Iron Ingot", where Minecraft gives a
     * translated name.
     */
    public Component getName() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        String path = id == null ? "item" : id.m_135815_();
        return Component.m_237113_(Arrays.stream(path.split("_"))
                .map(w -> w.isEmpty() ? w : Character.toUpperCase(w.charAt(0)) + w.substring(1))
                .collect(Collectors.joining(" ")));
    }

    public static class Properties {
        int maxStackSize = 64, maxDamage;
        Rarity rarity = Rarity.COMMON;

        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties durability(int damage) {
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }
    }
}
