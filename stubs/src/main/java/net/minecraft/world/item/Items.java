// Stand-in for Minecraft's Items: the vanilla items the mod names, registered under their ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;

public class Items {
    public static final Item f_41852_ = add("air", new Item(new Item.Properties()));
    public static final Item f_42108_ = add("ender_chest", new Item(new Item.Properties()));
    public static final Item f_42406_ = add("bread", new Item(new Item.Properties()));
    public static final Item f_42416_ = add("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42449_ = add("minecart", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42469_ = add("iron_chestplate",
            new ArmorItem(EquipmentSlot.CHEST, 6, 0, new Item.Properties().durability(240)));
    public static final Item f_42580_ = add("cooked_beef", new Item(new Item.Properties()));
    public static final Item f_42587_ = add("gold_nugget", new Item(new Item.Properties()));
    public static final Item f_42688_ = add("firework_rocket", new Item(new Item.Properties()));
    public static final Item f_42717_ = add("crossbow", new Item(new Item.Properties().durability(465)));
    public static final Item f_151059_ = add("spyglass", new Item(new Item.Properties().m_41487_(1)));

    static { // the materials of the TaCZ stand-in's gun-smith recipes
        // Unlike Minecraft's Items, these get no fields and are reached only through the registry.
        for (String id : new String[]{"gold_ingot", "diamond", "copper_ingot", "gunpowder", "redstone", "stick"})
            add(id, new Item(new Item.Properties()));
        // A plain Item here; Minecraft's oak log is a BlockItem.
        add("oak_log", new Item(new Item.Properties())).tags.add(ItemTags.f_13182_);
    }

    private static Item add(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, new ResourceLocation(id), item);
    }
}
