/*
 * Drives air-drop deliveries end to end on a running game: a shop purchase leaves an order and a
 * flare gun, firing the flare calls a cargo plane, and the plane drops either a 3x3x3 crate or a
 * vehicle hung from parachute parts. The helpers share the test player Dev and the server level,
 * place Dev at one fixed spot before each shot, and advance the game a tick at a time until a
 * condition holds. Tests check Dev's messages, the count of waiting orders, the parachute
 * entities, where the crate lands and how its screen moves items. Realistic delivery is switched
 * on by several tests and off again after each.
 */
package com.obtania.pointshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtania.pointshop.block.AirdropBlockEntity;
import com.obtania.pointshop.block.AirdropMenu;
import com.obtania.pointshop.block.ModBlocks;
import com.obtania.pointshop.client.gui.AirdropScreen;
import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.entity.CargoPlaneEntity;
import com.obtania.pointshop.entity.FlareShotEntity;
import com.obtania.pointshop.item.ModItems;
import com.obtania.pointshop.network.BuyPacket;
import com.obtania.pointshop.network.PointNetwork;
import com.obtania.pointshop.shop.AirDrops;
import com.obtania.pointshop.shop.AirOrders;
import com.obtania.pointshop.shop.Parachutes;
import com.obtania.pointshop.shop.SwCatalog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AirDropTest extends GameTest {
    /**
     * Shop key Dev buys; ammo() looks up the registry item with the same id, so crate contents can
     * be compared by item.
     */
    private static final ResourceLocation AMMO = SwCatalog.ammoKeyOf(new ResourceLocation("superbwarfare", "handgun_ammo"));
    private static final ResourceLocation TRUCK = new ResourceLocation("superbwarfare", "truck");
    /** Where the only crate of a flare fired straight down at Dev's feet (0.5, -60, 0.5) lands: 9 blocks off. */
    private static final BlockPos CRATE = new BlockPos(-9, -59, -9);

    /**
     * order() and several tests switch realistic delivery on; this reset means the a3 test, which
     * never sets it, runs with it off.
     */
    @AfterEach
    void restore() {
        PointConfig.SW_REALISTIC.set(false);
    }

    private static Item ammo() {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("superbwarfare", "handgun_ammo"));
    }

    private ServerLevel level() {
        return game.server.m_129783_();
    }

    private ItemStack hand() {
        return dev.m_21120_(InteractionHand.MAIN_HAND);
    }

    /**
     * Entities in an 80 by 80 column from y -64 to 320 around the origin, wide enough for the
     * landing spots used here such as (-11, -59, -11).
     */
    private List<Entity> around(Predicate<Entity> filter) {
        return level().m_6443_(Entity.class, new AABB(-40, -64, -40, 40, 320, 40), filter);
    }

    private List<Entity> parts() {
        // Parachute pieces are found by the Parachutes.PART_TAG tag, not by class, so Display
        // pieces and the carrier are counted alike.
        return around(e -> e.m_19880_().contains(Parachutes.PART_TAG));
    }

    private void until(BooleanSupplier done, int max) {
        // Stops as soon as the condition holds; the final assert fails the test if max ticks were
        // not enough.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) game.tick();
        assertTrue(done.getAsBoolean(), "not within " + max + " ticks");
    }

    /** Dev buys one Superb Warfare ammo in realistic-delivery mode, as the shop screen does. */
    private void order() {
        // The 100000 points cover the price, and realistic mode must be on before the purchase for
        // it to become an order.
        PointConfig.SW_REALISTIC.set(true);
        game.type("/points set Dev 100000");
        PointNetwork.CHANNEL.sendToServer(new BuyPacket(AMMO));
    }

    /** Dev stands at (0.5, -60, 0.5), looks at the given pitch and fires what he holds. */
    private void fire(float pitch) {
        // A pitch of 90 looks straight down and -90 straight up; the upward shot is how a refused
        // aim is produced.
        dev.moveTo(0.5, -60, 0.5, 0, pitch);
        dev.useItem(InteractionHand.MAIN_HAND);
    }

    /** Orders one ammo, fires the signal flare down and waits for the crate (null: its chute) to come down. */
    private void deliverTo(BlockPos crate) {
        order();
        fire(90);
        // First wait: the plane has taken the order. Second: with a position, wait for the crate
        // block there; with null, wait until every parachute part is gone, for drops where no
        // crate can be placed.
        until(() -> AirOrders.count(dev) == 0, 300);
        until(() -> crate == null ? parts().isEmpty()
                : level().m_8055_(crate).m_60713_(ModBlocks.AIRDROP.get()), 400);
    }

    private int cells(BlockPos centre) {
        int n = 0;
        // Counts airdrop blocks in the 3x3x3 cube around centre: 27 is a whole crate, 0 means none
        // is left.
        for (int x = -1; x <= 1; x++)
            for (int y = -1; y <= 1; y++)
                for (int z = -1; z <= 1; z++) if (level().m_8055_(centre.m_7918_(x, y, z)).m_60713_(ModBlocks.AIRDROP.get())) n++;
        return n;
    }

    @Test
    void a1_signalFlareCallsThePlaneWhoseCrateLandsWithTheOrder() {
        order();
        assertTrue(hand().m_150930_(ModItems.FLARE_GUN.get()));
        assertEquals(1, AirOrders.count(dev));
        fire(90);
        // The shot uses up the flare gun and spawns exactly one flare entity.
        assertTrue(hand().m_41619_());
        assertEquals(1, around(e -> e instanceof FlareShotEntity).size());
        until(() -> !around(e -> e instanceof CargoPlaneEntity).isEmpty(), 200);
        assertTrue(drain(dev).contains("actionbar: Cargo plane inbound in 5 seconds! Orders: 1. Stay clear of the red smoke."));
        until(() -> parts().stream().filter(e -> e instanceof Display).count() == 8, 100);
        assertEquals(List.of("actionbar: Cargo released!"), drain(dev));
        // Once the cargo is released no order is left waiting.
        assertEquals(0, AirOrders.count(dev));
        until(() -> level().m_8055_(CRATE).m_60713_(ModBlocks.AIRDROP.get()), 400);
        assertTrue(parts().isEmpty()); // chute and carrier gone
        assertEquals(27, cells(CRATE));
        AirdropBlockEntity box = (AirdropBlockEntity) level().m_7702_(CRATE);
        assertEquals(ammo(), box.m_8020_(0).m_41720_());
        until(() -> !AirDrops.isInFlight(dev.m_20148_()), 100);
    }

    @Test
    void a1_refusedFlaresAreKeptAndSayWhy() {
        // A bare flare gun, not from a purchase, lets each refusal be triggered in turn: realistic
        // mode off, then no orders, then aimed at the sky.
        dev.m_150109_().m_36054_(new ItemStack(ModItems.FLARE_GUN.get()));
        fire(90);
        PointConfig.SW_REALISTIC.set(true);
        fire(90);
        fire(-90);
        assertEquals(List.of("actionbar: This flare gun has no vehicle assigned.",
                "actionbar: You have no orders waiting. Buy something first.",
                "actionbar: Aim at the ground or a wall within 160 blocks."), drain(dev));
        assertEquals(1, hand().m_41613_());
        order();
        fire(90);
        // Three ticks let the first shot get under way before the second order is bought.
        ticks(3);
        order();
        assertEquals(1, hand().m_41613_(), "the used flare gun is replaced by the next order");
        drain(dev);
        fire(90);
        assertEquals(List.of("actionbar: A cargo plane is already on its way."), drain(dev));
        assertEquals(1, hand().m_41613_());
        // The refused shot consumed nothing, so both orders still wait.
        assertEquals(2, AirOrders.count(dev));
    }

    @Test
    void a1_vehicleOrdersParachuteInAndUndroppableOnesWaitForTheNextFlare() {
        PointConfig.SW_REALISTIC.set(true);
        game.type("/points set Dev 100000");
        PointNetwork.CHANNEL.sendToServer(new BuyPacket(SwCatalog.keyOf(TRUCK)));
        // An order whose vehicle id is not registered, so it cannot be dropped.
        AirOrders.addVehicle(dev, new ResourceLocation("superbwarfare", "gone")); // no longer installed
        fire(90);
        // The truck is delivered and the undroppable order stays, leaving a count of 1 and a flare
        // gun in hand for it.
        until(() -> AirOrders.count(dev) == 1, 300);
        assertTrue(drain(dev).contains("chat: 1 order(s) could not be dropped and are kept for the next flare."));
        assertTrue(hand().m_150930_(ModItems.FLARE_GUN.get()));
        assertEquals(1, around(SwCatalog::isVehicle).size());
        assertEquals(7, parts().size());
    }

    @Test
    void a1_crateSpillsWhereNoCubeFitsAndMovesBesideAnObstacle() {
        // Covers the square x and z from -24 to 6 at y -60 with one block state, so the usual
        // crate cube around (-9, -59, -9) has no room and the contents spill as items.
        for (int x = -24; x <= 6; x++)
            for (int z = -24; z <= 6; z++) level().m_7731_(new BlockPos(x, -60, z), Blocks.f_49990_.m_49966_(), 3);
        deliverTo(null);
        List<Entity> spilled = around(e -> e instanceof ItemEntity);
        assertEquals(1, spilled.size());
        assertEquals(ammo(), ((ItemEntity) spilled.get(0)).getItem().m_41720_());

        // The same square gets a different block state, then a pillar at (-9, -60, -9) sits inside
        // the usual crate cube, which spans y -60 to -58.
        for (int x = -24; x <= 6; x++)
            for (int z = -24; z <= 6; z++) level().m_7731_(new BlockPos(x, -60, z), Blocks.f_50016_.m_49966_(), 3);
        BlockPos pillar = new BlockPos(-9, -60, -9);
        level().m_7731_(pillar, Blocks.f_50069_.m_49966_(), 3);
        // With the pillar in the way the crate lands two blocks further off on x and z, and the
        // pillar is left standing.
        BlockPos moved = new BlockPos(-11, -59, -11);
        deliverTo(moved);
        assertEquals(27, cells(moved));
        assertTrue(level().m_8055_(pillar).m_60713_(Blocks.f_50069_));
        assertEquals(ammo(), level().m_7702_(moved) instanceof AirdropBlockEntity box ? box.m_8020_(0).m_41720_() : null);
    }

    private static void click(AirdropScreen screen, int slot, boolean shift) {
        Slot s = Minecraft.m_91087_().f_91074_.f_36096_.f_38839_.get(slot);
        // A shift click is a press of key 340 before the click and its release after, so the key
        // is held while the screen handles the click.
        if (shift) screen.m_7933_(340, 0, 0);
        // Middle of the slot in screen space: the panel is taken as 196 by 222 centred in the
        // window, plus 8 to reach the slot centre; for a width of 400 and slot x 8: (400 - 196) /
        // 2 + 8 + 8 = 118.
        screen.m_6375_((screen.f_96543_ - 196) / 2 + s.f_40220_ + 8, (screen.f_96544_ - 222) / 2 + s.f_40221_ + 8, 0);
        if (shift) screen.m_7920_(340, 0, 0);
    }

    @Test
    void a2_airdropOpensItsScreenScrollsShiftClicksAndBreaksWhole() {
        deliverTo(CRATE);
        dev.m_150109_().m_36054_(new ItemStack(Items.f_42688_, 16));
        BlockPos corner = CRATE.m_7918_(1, -1, 1);
        // A corner cell, not the centre, is used to open the crate and later to break it.
        dev.useItemOn(corner, InteractionHand.MAIN_HAND);
        AirdropMenu menu = (AirdropMenu) dev.f_36096_;
        AirdropScreen screen = (AirdropScreen) Minecraft.m_91087_().f_91080_;
        AirdropMenu shown = (AirdropMenu) Minecraft.m_91087_().f_91074_.f_36096_;
        assertEquals(ammo(), shown.f_38839_.get(0).m_7993_().m_41720_());
        // One scroll step shifts the view by one row of 9, so visible slot 0 now shows crate slot
        // 9, which is empty.
        screen.m_6050_(0, 0, -1);
        assertEquals(1, menu.getOffsetRows());
        assertTrue(texts().contains("Rows 2-7 / 90"));
        assertTrue(shown.f_38839_.get(0).m_7993_().m_41619_());
        // Slot 81 holds Dev's stack of 16; placing it in visible slot 0 puts it in crate slot 9
        // because of the one-row offset.
        click(screen, 81, false);
        click(screen, 0, false);
        AirdropBlockEntity box = (AirdropBlockEntity) level().m_7702_(CRATE);
        assertEquals(16, box.m_8020_(9).m_41613_());
        screen.m_6050_(0, 0, 1);
        assertEquals(0, menu.getOffsetRows());
        assertEquals(16, shown.f_38839_.get(9).m_7993_().m_41613_());

        // Shift-clicking the ammo moves it to Dev's inventory index 8; shift-clicking slot 89,
        // which shows that index, sends it back to crate slot 0.
        click(screen, 0, true);
        assertTrue(box.m_8020_(0).m_41619_());
        assertEquals(ammo(), dev.m_150109_().f_35974_.get(8).m_41720_());
        click(screen, 89, true);
        assertEquals(ammo(), box.m_8020_(0).m_41720_());
        assertTrue(dev.m_150109_().f_35974_.get(8).m_41619_());

        // Breaking one corner removes all 27 cells and the block entity and drops the contents:
        // the one ammo and the 16, sorted as [1, 16].
        dev.destroyBlock(corner);
        assertEquals(0, cells(CRATE));
        assertNull(level().m_7702_(CRATE));
        assertEquals(List.of(1, 16), around(e -> e instanceof ItemEntity).stream()
                .map(e -> ((ItemEntity) e).getItem().m_41613_()).sorted().toList());
    }

    @Test
    void a3_vehicleFlareDropsTheVehicleByParachuteOrComesBack() {
        game.type("/points set Dev 100000");
        PointNetwork.CHANNEL.sendToServer(new BuyPacket(SwCatalog.keyOf(TRUCK)));
        // Outside realistic mode, buying a vehicle gives a flare gun carrying the vehicle id.
        assertEquals(TRUCK.toString(), SwCatalog.vehicleIdOf(hand()));
        fire(90);
        until(() -> !around(SwCatalog::isVehicle).isEmpty(), 120);
        Entity truck = around(SwCatalog::isVehicle).get(0);
        // The truck appears high above the drop point with 7 parachute parts; once its m_20096_
        // holds it rests at y -60, where Dev stands.
        assertTrue(truck.getY() > -10);
        assertEquals(7, parts().size());
        until(truck::m_20096_, 400);
        assertEquals(-60, truck.getY(), 1e-6);
        ticks(1);
        assertTrue(around(e -> e instanceof Display).isEmpty());

        // A flare gun for an unregistered vehicle is used up by the shot, and 90 ticks later the
        // drop fails and the same gun comes back.
        dev.m_150109_().m_36054_(SwCatalog.flareGunFor(new ResourceLocation("superbwarfare", "gone")));
        fire(90);
        assertTrue(hand().m_41619_());
        drain(dev);
        ticks(90);
        assertEquals(List.of("actionbar: The drop failed. Your flare gun was returned."), drain(dev));
        assertEquals("superbwarfare:gone", SwCatalog.vehicleIdOf(hand()));
    }
}
