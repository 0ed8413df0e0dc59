// Stand-in for TaCZ's GunMod: registers the gun, ammo and attachment items and the gun-smith recipe type, and loads its gun pack.
package com.tacz.guns;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.crafting.GunSmithTableRecipe;
import com.tacz.guns.item.AmmoItem;
import com.tacz.guns.item.AttachmentItem;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.index.CommonGunIndex;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(GunMod.MOD_ID)
public class GunMod {
    public static final String MOD_ID = "tacz";
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, MOD_ID);
    public static final RegistryObject<Item> GUN = ITEMS.register("modern_kinetic_gun", ModernKineticGunItem::new);
    public static final RegistryObject<Item> AMMO = ITEMS.register("ammo", AmmoItem::new);
    public static final RegistryObject<Item> ATTACHMENT = ITEMS.register("attachment", AttachmentItem::new);
    public static final RegistryObject<RecipeType<GunSmithTableRecipe>> GUN_SMITH_TABLE_CRAFTING =
            RECIPE_TYPES.register("gun_smith_table_crafting", () -> new RecipeType<>() {});
    private static final CompoundTag PACK = readPack();

    public GunMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(bus);
        RECIPE_TYPES.register(bus);
        ListTag guns = PACK.m_128437_("guns", Tag.TAG_COMPOUND);
        for (int i = 0; i < guns.size(); i++) {
            CompoundTag gun = guns.m_128728_(i);
            TimelessAPI.GUNS.put(new ResourceLocation(gun.m_128461_("id")), new CommonGunIndex(gun.m_128461_("type"),
                    new CommonGunIndex.GunData(new ResourceLocation(gun.m_128461_("ammo")))));
        }
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ServerAboutToStartEvent.class, this::loadRecipes);
    }

    // The pack's display name of a gun, ammo or attachment id; the item's own name for an unknown one.
    public static Component name(ResourceLocation id, Component fallback) {
        CompoundTag names = PACK.m_128469_("names");
        return names.m_128441_(id.toString()) ? Component.m_237113_(names.m_128461_(id.toString())) : fallback;
    }

    private static CompoundTag readPack() {
        // Reads one SNBT file from the class path, where TaCZ loads its gun packs as folders or
        // zip files from the game directory.
        try (InputStream in = GunMod.class.getResourceAsStream("/data/tacz/gun_pack.snbt")) {
            if (in == null) throw new IOException("data/tacz/gun_pack.snbt is not on the class path");
            return TagParser.m_129359_(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | CommandSyntaxException e) {
            throw new IllegalStateException("Can't read TaCZ's gun pack", e);
        }
    }

    // The gun pack's recipes join the server's recipes, as a data pack's would.
    private void loadRecipes(ServerAboutToStartEvent event) {
        RecipeManager manager = event.getServer().m_129894_();
        List<Recipe<?>> recipes = new ArrayList<>(manager.m_44051_());
        ListTag list = PACK.m_128437_("recipes", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) recipes.add(GunSmithTableRecipe.fromTag(list.m_128728_(i)));
        manager.replaceRecipes(recipes);
    }
}
