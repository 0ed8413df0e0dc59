// Stand-in for Forge's mod loader and the game's main: loads the mods, starts an integrated server, logs in Dev, ticks, runs typed commands.
package net.minecraftforge.fml.loading;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Launcher {
    public static final String OWNER = "Dev";
    public static final List<KeyMapping> KEYS = new ArrayList<>();
    public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();
    public static final Map<ParticleType<?>, Object> PARTICLES = new LinkedHashMap<>();
    public static final CommandDispatcher<CommandSourceStack> CLIENT_COMMANDS = new CommandDispatcher<>();
    private static Path gameDir;

    public final MinecraftServer server;

    // Loads every mod built into the class folder (this one, TaCZ and Superb Warfare) once per JVM, as Forge does
    // at game start; later starts reuse it.
    public static synchronized void load(Path dir) throws Exception {
        if (gameDir != null) return;
        gameDir = dir;
        ModList.get().mods.addAll(List.of("minecraft", "forge"));
        for (Class<?> vanilla : List.of(Blocks.class, Items.class, EntityType.class)) {
            Class.forName(vanilla.getName(), true, vanilla.getClassLoader());
        }
        List<Class<?>> classes = scan();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) continue;
            ModList.get().mods.add(mod.value());
            ModLoadingContext.get().modId = mod.value();
            c.getConstructor().newInstance();
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber with no modid is never registered here, since the empty id is never in
            // the mod list; Forge instead falls back to the id of the mod that contains the class.
            if (sub != null && ModList.get().isLoaded(sub.modid()) && Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) {
                sub.bus().bus().register(c);
            }
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Only these eight registries get a RegisterEvent; Forge fires one for every registry.
        for (var registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.ENTITY_TYPES,
                ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.MENU_TYPES, ForgeRegistries.SOUND_EVENTS,
                ForgeRegistries.PARTICLE_TYPES, ForgeRegistries.RECIPE_TYPES)) {
            modBus.post(new RegisterEvent(registry));
        }
        for (ModConfig config : ModLoadingContext.get().configs) config.load(dir.resolve("config"));
        modBus.post(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new RegisterKeyMappingsEvent(KEYS::add));
            modBus.post(new RegisterGuiOverlaysEvent(OVERLAYS));
            modBus.post(new RegisterParticleProvidersEvent((Map) PARTICLES));
            modBus.post(new EntityRenderersEvent.RegisterRenderers(EntityRenderers.PROVIDERS));
            // Posted once at load; Forge posts it each time the client receives the server's
            // command tree.
            MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(CLIENT_COMMANDS));
        }
    }

    // The folder the mod and the stand-ins are built into, as Forge finds the mods in their files.
    private static Path root() throws Exception {
        return Path.of(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    private static List<Class<?>> scan() throws Exception {
        Path root = root();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace(File.separatorChar, '.');
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, Launcher.class.getClassLoader()));
            }
        }
        return classes;
    }

    // Creates the levels of a world folder and starts the server: the overworld on flat ground, each shipped dimension void.
    public Launcher(Path worldDir) throws Exception {
        server = new MinecraftServer(worldDir, OWNER);
        BlockState grass = Blocks.f_50440_.m_49966_(), dirt = Blocks.f_50493_.m_49966_();
        addLevel(Level.OVERWORLD, new ChunkGenerator(-64, Blocks.f_50069_.m_49966_(), dirt, dirt, grass));
        try (Stream<Path> files = Files.walk(root().resolve("data"), 3)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.getParent().getFileName().toString().equals("dimension"))::iterator) {
                String ns = p.getParent().getParent().getFileName().toString();
                String path = p.getFileName().toString().replace(".json", "");
                addLevel(ResourceKey.create(Registries.DIMENSION, new ResourceLocation(ns, path)), new ChunkGenerator(0));
            }
        }
        // The levels already exist at this point, whereas Forge fires the about-to-start event
        // before the server loads any level.
        ServerLifecycleHooks.handleServerAboutToStart(server);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    private void addLevel(ResourceKey<Level> key, ChunkGenerator generator) {
        Path folder = DimensionType.m_196975_(key, server.m_129843_(net.minecraft.world.level.storage.LevelResource.f_78182_));
        server.addLevel(key, new ServerLevel(server, key, new DimensionType(-64, 384), generator, folder.resolve("data")));
    }

    // Logs a player in where it logged out (a new one at the overworld spawn); the owner also becomes the client's own player.
    public ServerPlayer login(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile);
        player.moveTo(0.5, -60, 0.5, 0, 0);
        server.m_6846_().load(player);
        ServerLevel level = player.m_284548_();
        server.m_6846_().m_11314_().add(player);
        level.addNewPlayer(player);
        // Only the owner gets a client side; any other logged-in player exists on the server
        // alone.
        if (name.equals(OWNER)) {
            Minecraft mc = Minecraft.m_91087_();
            // Commands sent through this connection call the server directly, with no packets in
            // between.
            ClientPacketListener connection = new ClientPacketListener(line -> runAs(server.m_6846_().m_11259_(id), line), this::playerInfos);
            mc.f_91073_ = new ClientLevel(level.m_46472_(), new DimensionType(-64, 384), server.m_129894_());
            mc.f_91074_ = new LocalPlayer(mc.f_91073_, profile, connection);
            mc.f_91074_.m_108648_(permission(player));
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        server.m_6846_().remove(player);
    }

    // The respawn button on the death screen: the server replaces the dead player with a new one.
    public ServerPlayer respawn(ServerPlayer dead) {
        return server.m_6846_().respawn(dead);
    }

    private Collection<PlayerInfo> playerInfos() {
        return server.m_6846_().m_11314_().stream().map(p -> new PlayerInfo(p.m_36316_())).toList();
    }

    private static int permission(ServerPlayer player) {
        int level = 4;
        while (level > 0 && !player.m_20310_(level)) level--;
        return level;
    }

    public int runAs(ServerPlayer player, String line) {
        return server.getCommands().performPrefixedCommand(new CommandSourceStack(server, player, permission(player)), line);
    }

    // A line typed into chat: the client's own commands first, the rest goes to the server.
    public void type(String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        Minecraft mc = Minecraft.m_91087_();
        if (CLIENT_COMMANDS.getRoot().getChildren().get(command.split(" ")[0]) != null) {
            try {
                CLIENT_COMMANDS.execute(command, new CommandSourceStack(null, mc.f_91074_, 0));
            } catch (Exception e) {
                // Errors go to standard output, where the game would show them in the chat.
                System.out.println(e.getMessage());
            }
        } else {
            mc.f_91074_.f_108617_.m_246623_(command);
        }
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        for (ServerLevel level : server.getAllLevels()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        syncOwnerInventory();
        Minecraft.m_91087_().tick();
    }

    // The server's slot updates: the client's copy of the owner's inventory follows the server's.
    private void syncOwnerInventory() {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        ServerPlayer owner = server.m_6846_().m_11255_(OWNER);
        if (local == null || owner == null) return;
        // Copies every slot on each tick, where the game sends only changed slots in packets.
        for (int i = 0; i < owner.m_150109_().m_6643_(); i++) local.m_150109_().m_6836_(i, owner.m_150109_().m_8020_(i).m_41777_());
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) logout(player);
        for (ServerLevel level : server.getAllLevels()) level.m_8895_().save();
        ServerLifecycleHooks.handleServerStopped(server);
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(null);
        mc.dropAllTasks();
        mc.f_91074_ = null;
        mc.f_91073_ = null;
    }

    // Runs the game in the folder "run": 20 ticks a second, each line of standard input as Dev's chat.
    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : "run");
        load(dir);
        Launcher game = new Launcher(dir.resolve("world"));
        game.login(OWNER);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long next = System.currentTimeMillis() + 50;
            game.tick();
            String line = lines.poll();
            if (line != null && line.trim().equals("stop")) break;
            // Lines without a leading slash are dropped, not sent as chat messages as in the game.
            if (line != null && line.startsWith("/")) game.type(line);
            // A slow tick only delays the next one; the game's server instead runs extra ticks to
            // catch up.
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
        game.stop();
    }
}
