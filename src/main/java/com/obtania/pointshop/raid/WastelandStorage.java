/*
 * Deletes the arena's .mca files whose region Z index lies in 20..70, on command and at server
 * start. clear refuses while RaidManager reports a run, calls delete, and writes a marker file
 * when any deletion failed. onStart runs delete when RAID_CLEAR_ON_START is set or the marker
 * exists, then removes the marker. delete scans the region, entities and poi subfolders and
 * returns counts that both callers format with mb.
 */
package com.obtania.pointshop.raid;

import com.obtania.pointshop.PointShopMod;
import com.obtania.pointshop.config.PointConfig;
import com.obtania.pointshop.wave.WaveManager;

import java.io.IOException;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Deletes saved Wasteland map data. The loose files only (r.X.Z.mca under the arena's
 * region/entities/poi folders, within the arena's region rows).
 *
 * Files that can't be deleted because the game still holds them are left in place; a marker is
 * written instead, and the clear happens on the next server start.
 */
@Mod.EventBusSubscriber(modid = "tacz_point_shop")
public final class WastelandStorage {
    /**
     * Group 2 is the Z index; the X index is never checked.
     */
    private static final Pattern REGION = Pattern.compile("r\\.(-?\\d+)\\.(-?\\d+)\\.mca");
    /**
     * Both ends inclusive.
     */
    private static final int MIN_REGION_Z = 20, MAX_REGION_Z = 70; // the arena only
    /**
     * Marker file name, stored in the arena folder itself.
     */
    private static final String MARKER = "wasteland_clear_pending";

    private WastelandStorage() {}

    private static Path arenaFolder(MinecraftServer server) {
        // The folder delete scans and the marker lives in comes from DimensionType.m_196975_ with
        // WaveManager.ARENA and the path from m_129843_.
        return DimensionType.m_196975_(WaveManager.ARENA, server.m_129843_(LevelResource.f_78182_));
    }

    /** The command-time clear. Returns a message describing what happened. */
    public static String clear(MinecraftServer server) {
        if (RaidManager.isRunning()) {
            return "A Wasteland run is in progress. Wait until it is over, then clear.";
        }
        Path folder = arenaFolder(server);
        long[] result = delete(folder);
        String size = mb(result[1]);
        // result[2] counts files whose delete threw.
        if (result[2] > 0) {
            // some files are still in use: defer them to the next start
            try {
                java.nio.file.Files.createDirectories(folder);
                java.nio.file.Files.writeString(folder.resolve(MARKER), "clear on next start");
            } catch (IOException ignored) {
            }
            return "Deleted " + result[0] + " Wasteland files (" + size + "). "
                    + result[2] + " are still in use by the game and will be deleted the next "
                    + "time the server starts.";
        }
        return "Cleared all saved Wasteland map data: " + result[0] + " files, " + size + " freed.";
    }

    @SubscribeEvent
    public static void onStart(ServerAboutToStartEvent event) {
        MinecraftServer server = event.getServer();
        Path folder = arenaFolder(server);
        Path marker = folder.resolve(MARKER);
        // Runs when either the config flag is set or a marker exists.
        if (!PointConfig.RAID_CLEAR_ON_START.get() && !java.nio.file.Files.exists(marker)) return;
        long[] r = delete(folder);
        try {
            java.nio.file.Files.deleteIfExists(marker);
        } catch (IOException ignored) {
        }
        PointShopMod.LOGGER.info("Cleared saved Wasteland data on start: {} files, {}", r[0], mb(r[1]));
    }

    /** {deleted, bytes, failed} */
    private static long[] delete(Path arenaFolder) {
        long files = 0, bytes = 0, failed = 0;
        for (String sub : new String[] { "region", "entities", "poi" }) {
            Path dir = arenaFolder.resolve(sub);
            if (!java.nio.file.Files.isDirectory(dir)) continue;
            // The glob only narrows the listing; REGION then checks the exact name and reads the Z
            // index.
            try (var stream = java.nio.file.Files.newDirectoryStream(dir, "r.*.mca")) {
                for (Path p : stream) {
                    Matcher m = REGION.matcher(p.getFileName().toString());
                    if (!m.matches()) continue;
                    int rz = Integer.parseInt(m.group(2));
                    if (rz < MIN_REGION_Z || rz > MAX_REGION_Z) continue;
                    // Read before deleting so freed bytes can be summed.
                    long size = java.nio.file.Files.size(p);
                    try {
                        java.nio.file.Files.delete(p);
                        files++;
                        bytes += size;
                    } catch (IOException e) {
                        failed++;
                    }
                }
            } catch (IOException e) {
                PointShopMod.LOGGER.warn("Couldn't read {}: {}", dir, e.toString());
            }
        }
        return new long[] { files, bytes, failed };
    }

    private static String mb(long bytes) {
        // Locale.ROOT fixes the decimal point; 1572864 bytes gives "1.5 MB".
        return String.format(java.util.Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024));
    }
}
