/*
 * Runs the point shop end to end in a live game: catalog prices and their sync to clients, buying,
 * selling, gacha pulls, editor-only price and catalog edits, and the settings channel. Each test
 * drives the server with packets sent from Dev's client, or through sendAs with handler calls made
 * in another player's name. It then checks points, inventory, action-bar messages and the client's
 * catalog and settings caches. Server state is read right after a send, while client caches are
 * read after ticks(1). Server settings are snapshotted before each test and reapplied after it, so
 * a setting one test changes does not reach the next.
 */
package com.obtania.pointshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtania.pointshop.client.ClientCatalog;
import com.obtania.pointshop.client.ClientPointsState;
import com.obtania.pointshop.client.gui.GachaScreen;
import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.data.PointsData;
import com.obtania.pointshop.item.ModItems;
import com.obtania.pointshop.network.BuyPacket;
import com.obtania.pointshop.network.ChangeSettingPacket;
import com.obtania.pointshop.network.GachaPacket;
import com.obtania.pointshop.network.PointNetwork;
import com.obtania.pointshop.network.RemoveItemPacket;
import com.obtania.pointshop.network.RequestCatalogPacket;
import com.obtania.pointshop.network.RequestSettingsPacket;
import com.obtania.pointshop.network.SellPacket;
import com.obtania.pointshop.network.SetFixedPricePacket;
import com.obtania.pointshop.network.SyncCatalogPacket;
import com.obtania.pointshop.network.SyncSettingsPacket;
import com.obtania.pointshop.settings.ClientSettings;
import com.obtania.pointshop.settings.SettingsRegistry;
import com.obtania.pointshop.shop.AirOrders;
import com.obtania.pointshop.shop.ShopCatalog;
import com.atsuishio.superbwarfare.entity.vehicle.TruckEntity;
import com.tacz.guns.GunMod;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShopTest extends GameTest {
    private static final ResourceLocation GLOCK = new ResourceLocation("tacz:gun/glock_17");
    private static final ResourceLocation AK = new ResourceLocation("tacz:gun/ak47");
    private static final ResourceLocation M870 = new ResourceLocation("tacz:gun/m870");
    private static final ResourceLocation TRUCK = new ResourceLocation("tacz_point_shop:vehicle/superbwarfare/truck");
    /**
     * Setting path mapped to its serialized server text, taken before each test and used to roll
     * back afterwards.
     */
    private Map<String, String> settings;

    @BeforeEach
    void keepSettings() {
        settings = SettingsRegistry.snapshotServer();
    }

    @AfterEach
    void restoreSettings() {
        settings.forEach((path, text) -> {
            SettingsRegistry.Entry e = SettingsRegistry.findServer(path);
            // Only settings whose text no longer matches the snapshot are reapplied; untouched
            // ones are left alone.
            if (!text.equals(SettingsRegistry.serialize(e))) SettingsRegistry.apply(e, text);
        });
    }

    private static void send(Object packet) {
        // Goes through the channel as Dev's own client would, so the server sees Dev as the
        // sender.
        PointNetwork.CHANNEL.sendToServer(packet);
    }

    /** Runs a client packet's handler on the server with another player as sender, as the channel does. */
    private static <M> void sendAs(ServerPlayer player, M packet, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // The context carries the given player, so the handler acts for that player, for example
        // Alex without edit rights, not for Dev.
        NetworkEvent.Context context = new NetworkEvent.Context(player);
        handler.accept(packet, () -> context);
    }

    /** What the server sent to a player whose client is not this one, taken off the channel. */
    private static List<Object> sentTo(ServerPlayer player) {
        // Removing the entry both reads and clears the player's queue, which is why tests call
        // sentTo once to throw away earlier packets before acting. A player sent nothing gets an
        // empty list.
        List<Object> out = PointNetwork.CHANNEL.remote.remove(player.m_20148_());
        return out == null ? List.of() : out;
    }

    private static String setting(String path, boolean client) {
        SettingsRegistry.Entry e = SettingsRegistry.findServer(path);
        // With client true this reads the value the client cached from the last sync; with false
        // it reads the server's current serialized value.
        return client ? ClientSettings.valueOf(e) : SettingsRegistry.serialize(e);
    }

    private static void set(String path, String text) {
        // apply returns null when the value is accepted, so a rejected value fails the test right
        // here rather than later.
        assertNull(SettingsRegistry.apply(SettingsRegistry.findServer(path), text));
    }

    private static ItemStack gun(String id) {
        ItemStack stack = new ItemStack(GunMod.GUN.get());
        // The GunId tag decides which gun the stack is, so one gun item stands in for every
        // catalog gun.
        stack.m_41784_().m_128359_("GunId", id);
        return stack;
    }

    private List<String> inventoryIds() {
        List<String> out = new ArrayList<>();
        // Each non-empty stack is written as its price id and count, for example "tacz:9mm x64",
        // so tests can compare whole inventories as lists.
        for (ItemStack s : dev.m_150109_().f_35974_) if (!s.m_41619_()) out.add(ShopCatalog.priceIdOf(s) + " x" + s.m_41613_());
        return out;
    }

    @Test
    void sh1_catalogPricesRecipesArmorAndSuperbWarfare() {
        send(new RequestCatalogPacket());
        ticks(1);
        // The prices come from the SyncCatalogPacket the server answered with, applied on the
        // client during the tick above.
        Map<ResourceLocation, Integer> prices = ClientCatalog.getPrices();
        // glock: 8 iron x 10 + 2 gunpowder x 5 + 2 logs x 3; m870 takes the dearer of copper or iron
        assertEquals(96, prices.get(GLOCK));
        assertEquals(224, prices.get(AK));
        assertEquals(148, prices.get(M870));
        assertEquals(10, prices.get(new ResourceLocation("tacz:ammo/9mm")));
        assertEquals(51, prices.get(new ResourceLocation("tacz:attachment/scope_acog_ta31")));
        assertFalse(prices.containsKey(new ResourceLocation("tacz:attachment/sight_iron")), "no inputs, no price");
        assertEquals(300, prices.get(new ResourceLocation("tacz_point_shop:armor/minecraft/iron_chestplate")));
        assertEquals(1800, prices.get(TRUCK));
        assertEquals(6000, prices.get(new ResourceLocation("tacz_point_shop:vehicle/superbwarfare/bmp_2")));
        assertEquals(20, prices.get(new ResourceLocation("tacz_point_shop:swammo/superbwarfare/rifle_ammo")));
        assertEquals(450, prices.get(new ResourceLocation("tacz_point_shop:swammo/superbwarfare/medium_aerial_bomb")));
        // The exact count pins the catalog: any item gaining or losing a price changes it.
        assertEquals(22, prices.size());
        assertEquals(Map.of(), ClientCatalog.getRemoved());
        // 50 is the default sell-back percent that the sell test also relies on (96 pays 48).
        assertEquals(50, ClientCatalog.getSellPercent());
    }

    @Test
    void sh1_pricingRulesAndRemovedItemsOnlyForEditors() {
        set("prices.gunPriceMultiplier", "1.5");
        set("prices.ammoPriceMultiplier", "0.01");
        set("prices.fixedPrices", "tacz:ak47=1000\ntacz:9mm=0\nsuperbwarfare:rifle_ammo=7\nvehicle:superbwarfare:truck=900");
        set("prices.removedItems", "tacz:gun/m870");
        set("superbWarfare.hidden", "superbwarfare:bmp_2");
        // Alex is logged in first so the same catalog can later be requested on behalf of a
        // non-editor.
        ServerPlayer alex = game.login("Alex");
        send(new RequestCatalogPacket());
        ticks(1);
        Map<ResourceLocation, Integer> prices = ClientCatalog.getPrices();
        // The glock's 96 times the 1.5 gun multiplier gives 144.
        assertEquals(144, prices.get(GLOCK));
        assertEquals(1000, prices.get(AK), "a fixed price wins over the multiplier");
        // 9mm's 10 times 0.01 is 0.1, which is raised to the floor of 1; its fixed price of 0 does
        // not apply.
        assertEquals(1, prices.get(new ResourceLocation("tacz:ammo/9mm")), "never below 1; a zero fixed price is ignored");
        assertEquals(7, prices.get(new ResourceLocation("tacz_point_shop:swammo/superbwarfare/rifle_ammo")));
        // Fixed-price keys use short forms such as tacz:ak47 and vehicle:superbwarfare:truck,
        // while the catalog uses full ids like tacz:gun/ak47.
        assertEquals(900, prices.get(TRUCK));
        assertFalse(prices.containsKey(new ResourceLocation("tacz_point_shop:vehicle/superbwarfare/bmp_2")));
        assertFalse(prices.containsKey(M870));
        // A removed item is listed with the price it would have: 148 times 1.5 is 222.
        assertEquals(Map.of(M870, 222), ClientCatalog.getRemoved());

        // Empties Alex's queue so index 0 below is the catalog reply to Alex's request.
        sentTo(alex);
        sendAs(alex, new RequestCatalogPacket(), RequestCatalogPacket::handle);
        SyncCatalogPacket toAlex = (SyncCatalogPacket) sentTo(alex).get(0);
        // Applying Alex's packet on this client makes the client caches show exactly what Alex
        // would see; no sender is needed for a client-bound packet.
        SyncCatalogPacket.handle(toAlex, () -> new NetworkEvent.Context(null));
        ticks(1);
        assertEquals(Map.of(), ClientCatalog.getRemoved(), "a non-editor's client gets no removed items");
        assertEquals(1000, ClientCatalog.getPrices().get(AK));

        // Taking superbwarfare out of the mod list makes the mod look absent; the finally puts it
        // back so later tests still find it.
        ModList.get().mods.remove("superbwarfare");
        try {
            send(new RequestCatalogPacket());
            ticks(1);
            assertTrue(ClientCatalog.getPrices().keySet().stream().noneMatch(k -> k.m_135815_().startsWith("vehicle/")
                    || k.m_135815_().startsWith("swammo/")));
            // Without the mod the vehicle kind is not offered at all, not just left without
            // prices.
            assertFalse(List.of(ShopCatalog.kinds()).contains(ShopCatalog.Kind.VEHICLE));
        } finally {
            ModList.get().mods.add("superbwarfare");
        }
    }

    @Test
    void sh2_buySpendsPointsAndHandsTheItemOver() {
        PointsData.set(dev, 100, true);
        // Drains old messages so index 0 below is the purchase message.
        drain(dev);
        send(new BuyPacket(GLOCK));
        ticks(1);
        // 100 minus the glock's 96 leaves 4, on the server and on the client after the sync.
        assertEquals(4, PointsData.get(dev));
        assertEquals(4, ClientPointsState.getPoints());
        assertEquals(List.of("tacz:glock_17 x1"), inventoryIds());
        assertTrue(drain(dev).get(0).endsWith("for 96 points"));
    }

    @Test
    void sh2_buyRefusalsAmmoStacksAndRealisticDelivery() {
        PointsData.set(dev, 200, true);
        drain(dev);
        // The AK's 224 is above the 200 held, so it is refused; the unknown id and the
        // just-removed glock both get the same not-available message.
        send(new BuyPacket(AK));
        send(new BuyPacket(new ResourceLocation("tacz:gun/unknown")));
        set("prices.removedItems", "tacz:gun/glock_17");
        send(new BuyPacket(GLOCK));
        assertEquals(List.of("actionbar: Not enough points! Need 224.", "actionbar: That item isn't available.",
                "actionbar: That item isn't available."), drain(dev));
        // No refusal took any points or handed over any item.
        assertEquals(200, PointsData.get(dev));
        assertEquals(List.of(), inventoryIds());

        send(new BuyPacket(new ResourceLocation("tacz:ammo/9mm")));
        assertEquals(List.of("tacz:9mm x64", "tacz:9mm x26"), inventoryIds(), "90 rounds in stacks of at most 64");
        dev.m_150109_().m_6211_();
        drain(dev);
        set("points.realisticDelivery", "true");
        send(new BuyPacket(new ResourceLocation("tacz:ammo/9mm")));
        send(new BuyPacket(new ResourceLocation("tacz:ammo/762x39")));
        // The first 9mm buy left 190; the second 9mm (10) and the 7.62 (20, by this difference)
        // bring it to 160.
        assertEquals(160, PointsData.get(dev));
        // 90 rounds go out as two boxes, 64 and 26, each its own order, plus one 7.62 box.
        assertEquals(3, AirOrders.count(dev), "two boxes of 9mm and one of 7.62 wait for the plane");
        ItemStack flare = dev.m_150109_().m_8020_(0);
        assertTrue(flare.m_150930_(ModItems.FLARE_GUN.get()));
        assertEquals("Signal Flare", flare.m_41786_().getString());
        assertEquals(1, inventoryIds().size(), "one flare only");
        // Index 1 is the second purchase message; it reports all orders still waiting.
        assertTrue(drain(dev).get(1).endsWith("(3 order(s) waiting)."));

        PointsData.set(dev, 5000, true);
        send(new BuyPacket(TRUCK));
        // 5000 minus the truck's 1800 is 3200.
        assertEquals(3200, PointsData.get(dev));
        // Index 3: the truck order follows the three ammo orders still queued.
        CompoundTag order = AirOrders.takeAll(dev).get(3);
        assertEquals("superbwarfare:truck", order.m_128461_("id"));
    }

    @Test
    void sh2_vehicleFlareGunOrSpawnNextToThePlayer() {
        PointsData.set(dev, 5000, true);
        send(new BuyPacket(TRUCK));
        // With the flare gun setting on, the vehicle is not spawned; the player gets a flare gun
        // whose price id is the truck's.
        assertEquals(List.of("vehicle:superbwarfare:truck x1"), inventoryIds(), "a flare gun tagged with the truck");
        set("superbWarfare.flareGun", "false");
        set("superbWarfare.parachute", "false");
        send(new BuyPacket(TRUCK));
        // Two trucks at 1800 each: 5000 minus 3600 is 1400.
        assertEquals(1400, PointsData.get(dev));
        // With both the flare gun and the parachute off, the second truck appears as an entity
        // inside this box around the origin.
        assertEquals(1, game.server.m_129783_().getEntitiesOfClass(TruckEntity.class, new AABB(-20, -80, -20, 20, 40, 20), e -> true).size());
    }

    @Test
    void sh3_sellTakesTheGunAndPaysSellPercent() {
        dev.m_150109_().m_6836_(3, gun("tacz:glock_17"));
        // Slot 3 is the slot the gun was put in above.
        send(new SellPacket(3));
        ticks(1);
        assertTrue(dev.m_150109_().m_8020_(3).m_41619_());
        // 50 percent of the glock's 96 is 48.
        assertEquals(48, PointsData.get(dev));
        assertEquals(48, ClientPointsState.getPoints());
    }

    @Test
    void sh3_sellRefusals() {
        dev.m_150109_().m_6836_(0, new ItemStack(Items.f_42416_));
        dev.m_150109_().m_6836_(1, gun("tacz:unknown"));
        dev.m_150109_().m_6836_(2, gun("tacz:ak47"));
        drain(dev);
        // Slot 0 holds a non-gun item and slot 1 a gun with no price; slots -1 and 41 produce no
        // message, as the three-message list below shows.
        send(new SellPacket(0));
        send(new SellPacket(1));
        send(new SellPacket(-1));
        send(new SellPacket(41));
        set("prices.sellBackPercent", "0");
        // With sell-back at 0 percent the AK is refused too, with its own message.
        send(new SellPacket(2));
        assertEquals(List.of("actionbar: That isn't a gun anymore.", "actionbar: This weapon can't be sold.",
                "actionbar: Selling is disabled on this server."), drain(dev));
        assertEquals(0, PointsData.get(dev));
        set("prices.sellBackPercent", "33");
        send(new SellPacket(2));
        // 33 percent of 224 is 73.92, floored to 73.
        assertEquals(73, PointsData.get(dev), "33% of 224, floored");
        // Only the AK left; the non-gun item and the unpriced gun stay.
        assertEquals(2, inventoryIds().size());
    }

    @Test
    void sh4_gachaInfoThenPullPaysThePriceAndHandsOverAGun() {
        PointsData.set(dev, 1000, true);
        // The screen is opened first so the reply to the info request has somewhere to show.
        Minecraft.m_91087_().m_91152_(new GachaScreen());
        // Index -1 only asks for gacha info; no points are spent until the button is clicked.
        send(new GachaPacket(-1));
        ticks(1);
        assertTrue(texts().contains("400 pts"));
        // The first widget is the gun pull button; clicking one pixel inside its corner presses
        // it.
        AbstractWidget pullGun = (AbstractWidget) Minecraft.m_91087_().f_91080_.m_6702_().get(0);
        Minecraft.m_91087_().f_91080_.m_6375_(pullGun.m_252754_() + 1, pullGun.m_252907_() + 1, 0);
        // 1000 minus the 400 shown on the screen.
        assertEquals(600, PointsData.get(dev));
        List<String> won = inventoryIds();
        assertEquals(1, won.size());
        assertTrue(Set.of("tacz:glock_17 x1", "tacz:ak47 x1", "tacz:m870 x1", "tacz:ai_awp x1").contains(won.get(0)), won.get(0));
        // The result text shows up only after some ticks, hence 20 ticks before looking for it.
        ticks(20);
        assertTrue(texts().stream().anyMatch(t -> t.startsWith("You got: ")));
    }

    @Test
    void sh4_gachaWeightsRefusalsAndVehicles() {
        set("prices.fixedPrices", "tacz:ai_awp=100000000");
        set("gacha.gunPrice", "1");
        // With the pull price at 1, 30 points pay for exactly 30 pulls.
        PointsData.set(dev, 30, true);
        for (int i = 0; i < 30; i++) send(new GachaPacket(0));
        assertEquals(0, PointsData.get(dev));
        assertEquals(30, inventoryIds().size());
        // A price of 100000000 shrinks the AWP's weight so far that 30 pulls never draw it.
        assertFalse(inventoryIds().contains("tacz:ai_awp x1"), "a dear gun weighs next to nothing");
        dev.m_150109_().m_6211_();
        drain(dev);

        send(new GachaPacket(0));
        // Row 7 gives no message at all, as the two-message list below shows.
        send(new GachaPacket(7));
        PointsData.set(dev, 5000, true);
        set("gacha.enabled", "false");
        // The refusal for the disabled gacha comes even with 5000 points.
        send(new GachaPacket(0));
        assertEquals(List.of("actionbar: Not enough points! Need 1.", "actionbar: The gacha is turned off."), drain(dev));
        assertEquals(5000, PointsData.get(dev));
        set("gacha.enabled", "true");
        // Row 3 is the vehicle row; the pull costs 2500 here, not the truck's 1800.
        send(new GachaPacket(3));
        assertEquals(2500, PointsData.get(dev), "a vehicle pull costs the vehicle price, not the vehicle's");
        assertTrue(inventoryIds().get(0).startsWith("vehicle:superbwarfare:"));

        ModList.get().mods.remove("superbwarfare");
        try {
            Minecraft.m_91087_().m_91152_(new GachaScreen());
            send(new GachaPacket(0));
            ticks(1);
            // Requesting info while the mod is absent marks the vehicle row unavailable on the
            // screen.
            assertTrue(texts().contains("Vehicle (unavailable)"), "a pull keeps the vehicle row shut without the mod");
        } finally {
            ModList.get().mods.add("superbwarfare");
        }
    }

    @Test
    void sh5_editorSetsFixedPricesAndRemovesItemsForEveryClient() throws Exception {
        // Alex only watches: the test checks what an editor's change sends to other players.
        ServerPlayer alex = game.login("Alex");
        sentTo(alex);
        send(new SetFixedPricePacket("tacz:ak47", 500));
        send(new RemoveItemPacket("tacz:gun/m870", true));
        ticks(1);
        // The config lists now hold the short-form fixed price and the full id of the removed gun.
        assertEquals(List.of("tacz:ak47=500"), PointConfig.FIXED_PRICES.get());
        assertEquals(List.of("tacz:gun/m870"), PointConfig.REMOVED_ITEMS.get());
        // The change is written to the common config file on disk, not kept only in memory.
        String file = Files.readString(GAME_DIR.resolve("config/tacz_point_shop-common.toml"));
        assertTrue(file.contains("\"tacz:ak47=500\"") && file.contains("\"tacz:gun/m870\""), file);
        assertEquals(500, ClientCatalog.getPrices().get(AK));
        // The removed M870 is listed at its plain computed price, 148, since no multiplier is set
        // here.
        assertEquals(Map.of(M870, 148), ClientCatalog.getRemoved());
        // Each of the two edits sends other players a settings sync followed by a catalog sync.
        assertEquals(List.of(SyncSettingsPacket.class, SyncCatalogPacket.class, SyncSettingsPacket.class, SyncCatalogPacket.class),
                sentTo(alex).stream().map(Object::getClass).toList());

        // A fixed price of 0 clears the entry, so the AK goes back to its computed 224; false puts
        // the M870 back on sale.
        send(new SetFixedPricePacket("tacz:ak47", 0));
        send(new RemoveItemPacket("tacz:gun/m870", false));
        ticks(1);
        assertEquals(224, ClientCatalog.getPrices().get(AK));
        assertEquals(148, ClientCatalog.getPrices().get(M870));
    }

    @Test
    void sh5_othersAreRefusedUnlessTheirLevelIsEnough() {
        ServerPlayer alex = game.login("Alex");
        sentTo(alex);
        // Alex is below the edit level, so both edits are refused and the reasons go back to Alex
        // only.
        sendAs(alex, new SetFixedPricePacket("tacz:ak47", 1), SetFixedPricePacket::handle);
        sendAs(alex, new RemoveItemPacket("tacz:gun/ak47", true), RemoveItemPacket::handle);
        assertEquals(List.of("Only the server owner can change prices.", "Only the server owner can change what the shops sell."),
                sentTo(alex).stream().map(p -> ((SyncSettingsPacket) p).message).toList());
        assertEquals(List.of(), PointConfig.FIXED_PRICES.get());
        assertEquals(List.of(), PointConfig.REMOVED_ITEMS.get());

        set("prices.editPermissionLevel", "0");
        sendAs(alex, new SetFixedPricePacket("tacz:ak47", 1), SetFixedPricePacket::handle);
        assertEquals(List.of("tacz:ak47=1"), PointConfig.FIXED_PRICES.get());
    }

    @Test
    void sh6_settingsReachTheClientAndAnEditorsChangeIsSavedAndSynced() throws Exception {
        ServerPlayer alex = game.login("Alex");
        send(new RequestSettingsPacket());
        ticks(1);
        // Dev, the owner, may edit, so the client shows the settings as editable.
        assertTrue(ClientSettings.isLoaded() && ClientSettings.canEdit());
        assertEquals("5", setting("points.pointsPerKill", true));
        sentTo(alex);
        // The last argument false sets the given value; the call with true and an empty value
        // further down resets it to the default 5.
        send(new ChangeSettingPacket("points.pointsPerKill", "7", false));
        ticks(1);
        assertEquals(7, PointConfig.POINTS_PER_KILL.get());
        assertEquals("7", setting("points.pointsPerKill", true));
        // The catalog sync carries points per kill too, so the client's catalog value follows the
        // setting.
        assertEquals(7, ClientCatalog.getPointsPerKill());
        assertTrue(Files.readString(GAME_DIR.resolve("config/tacz_point_shop-common.toml")).contains("pointsPerKill = 7"));
        List<Object> toAlex = sentTo(alex);
        // Other players are told who changed what, by the setting's display name.
        assertEquals("Dev changed Points Per Kill", ((SyncSettingsPacket) toAlex.get(0)).message);
        assertEquals("7", ((SyncSettingsPacket) toAlex.get(0)).values.get("points.pointsPerKill"));
        send(new ChangeSettingPacket("points.pointsPerKill", "", true));
        ticks(1);
        assertEquals("5", setting("points.pointsPerKill", true));
    }

    @Test
    void sh6_badValuesUnknownPathsAndNonEditorsAreRefused() {
        ServerPlayer alex = game.login("Alex");
        String[][] cases = {
                {"points.pointsPerKill", "abc", "'abc' is not a valid number."},
                {"points.pointsPerKill", "-1", "Points Per Kill: value out of range (0 to 1000000)."},
                {"prices.gunPriceMultiplier", "1001", "Gun Price Multiplier: value out of range (0 to 1000)."},
                {"gacha.enabled", "maybe", "Expected true or false."},
                {"points.nothing", "1", "Unknown setting: points.nothing"}};
        // Each refusal reaches Dev's client as the settings message, so after one tick it must
        // equal the expected text.
        for (String[] c : cases) {
            send(new ChangeSettingPacket(c[0], c[1], false));
            ticks(1);
            assertEquals(c[2], ClientSettings.message());
        }
        sentTo(alex);
        sendAs(alex, new ChangeSettingPacket("points.pointsPerKill", "9", false), ChangeSettingPacket::handle);
        // A non-editor's change is refused with a message sent to that player only.
        assertEquals("Only the server owner can change server settings.", ((SyncSettingsPacket) sentTo(alex).get(0)).message);
        assertEquals(5, PointConfig.POINTS_PER_KILL.get());
        // The out-of-range 1001 attempt left the gun multiplier at its default 1.0.
        assertEquals("1.0", setting("prices.gunPriceMultiplier", false));
    }
}
