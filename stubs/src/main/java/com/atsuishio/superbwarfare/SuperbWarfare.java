// Stand-in for Superb Warfare's main mod class: registers a few vehicle entity types and its ammo and equipment items.
package com.atsuishio.superbwarfare;

import com.atsuishio.superbwarfare.entity.vehicle.Ah6Entity;
import com.atsuishio.superbwarfare.entity.vehicle.Bmp2Entity;
import com.atsuishio.superbwarfare.entity.vehicle.TruckEntity;
import com.atsuishio.superbwarfare.item.ammo.AmmoItem;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

@Mod(SuperbWarfare.MOD_ID)
public class SuperbWarfare {
    public static final String MOD_ID = "superbwarfare";
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);

    static {
        // Only three vehicles and seven items are registered here, where Superb Warfare registers
        // many more of each.
        vehicle("truck", TruckEntity::new, 3.0f, 3.0f);
        vehicle("bmp_2", Bmp2Entity::new, 3.5f, 2.8f);
        vehicle("ah_6", Ah6Entity::new, 3.0f, 2.5f);
        for (String id : new String[]{"handgun_ammo", "rifle_ammo"}) ITEMS.register(id, AmmoItem::new);
        for (String id : new String[]{"ammo_box", "mortar_shell", "medium_aerial_bomb", "javelin_missile", "c4_bomb"})
            ITEMS.register(id, () -> new Item(new Item.Properties()));
    }

    public SuperbWarfare() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITY_TYPES.register(bus);
        ITEMS.register(bus);
    }

    private static <T extends Entity> void vehicle(String id, EntityType.EntityFactory<T> factory, float width, float height) {
        ENTITY_TYPES.register(id, () -> EntityType.Builder.of(factory, MobCategory.MISC).sized(width, height).build(id));
    }
}
