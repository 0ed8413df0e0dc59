/*
 * Holds the deferred registers for blocks, block entity types and menu types under the mod ID, and
 * adds one "airdrop" entry to each. The block entity type is bound to the airdrop block. The menu
 * factory rebuilds a client-side AirdropMenu from the position sent when the screen is opened.
 */
package com.obtania.pointshop.block;

import com.obtania.pointshop.PointShopMod;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, PointShopMod.MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, PointShopMod.MODID);
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, PointShopMod.MODID);

    public static final RegistryObject<Block> AIRDROP = BLOCKS.register("airdrop",
            () -> new AirdropBlock(Block.Properties.m_284310_().m_60913_(4.0F, 1000.0F)));

    public static final RegistryObject<BlockEntityType<AirdropBlockEntity>> AIRDROP_BE =
            BLOCK_ENTITIES.register("airdrop", () ->
                    BlockEntityType.Builder.m_155273_(AirdropBlockEntity::new, AIRDROP.get()).m_58966_(null));

    public static final RegistryObject<MenuType<AirdropMenu>> AIRDROP_MENU =
            MENUS.register("airdrop", () -> IForgeMenuType.create((id, inv, buf) ->
                    new AirdropMenu(id, inv, buf.m_130135_())));

    /**
     * Holder of static registry fields only; never instantiated.
     */
    private ModBlocks() {}
}
