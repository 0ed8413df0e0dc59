// Stand-in for TaCZ's GunSmithTableRecipe: a gun-smith table recipe, its inputs with counts and its result.
package com.tacz.guns.crafting;

import com.tacz.guns.GunMod;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.ForgeRegistries;

public class GunSmithTableRecipe implements Recipe<Inventory> {
    private final ResourceLocation id;
    private final ItemStack result;
    private final List<GunSmithTableIngredient> inputs;

    public GunSmithTableRecipe(ResourceLocation id, ItemStack result, List<GunSmithTableIngredient> inputs) {
        this.id = id;
        this.result = result;
        this.inputs = inputs;
    }

    // {id, result: an item stack tag, inputs: [{items: [item ids], count}]}
    public static GunSmithTableRecipe fromTag(CompoundTag tag) {
        // TaCZ reads its gun-smith recipes from the gun packs' JSON files through a recipe
        // serializer, where this builds them from a tag.
        List<GunSmithTableIngredient> inputs = new ArrayList<>();
        ListTag list = tag.m_128437_("inputs", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            ListTag ids = list.m_128728_(i).m_128437_("items", Tag.TAG_STRING);
            ItemStack[] items = new ItemStack[ids.size()];
            for (int j = 0; j < items.length; j++) items[j] = new ItemStack(item(ids.m_128778_(j)));
            inputs.add(new GunSmithTableIngredient(Ingredient.of(items), list.m_128728_(i).m_128451_("count")));
        }
        ItemStack result = ItemStack.m_41712_(tag.m_128469_("result"));
        if (result.m_41619_()) throw new IllegalStateException("Gun-smith recipe without a result: " + tag);
        return new GunSmithTableRecipe(new ResourceLocation(tag.m_128461_("id")), result, inputs);
    }

    private static Item item(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalStateException("Unknown item in gun-smith recipe: " + id);
        return item;
    }

    public List<GunSmithTableIngredient> getInputs() {
        return inputs;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return GunMod.GUN_SMITH_TABLE_CRAFTING.get();
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) {
        return result.m_41777_();
    }

    public static class GunSmithTableIngredient {
        private final Ingredient ingredient;
        private final int count;

        public GunSmithTableIngredient(Ingredient ingredient, int count) {
            this.ingredient = ingredient;
            this.count = count;
        }

        public Ingredient getIngredient() {
            return ingredient;
        }

        public int getCount() {
            return count;
        }
    }
}
