/*
 * Holds the client's copy of server settings, filled by accept, next to client settings read
 * straight from SettingsRegistry. valueOf picks the source for each entry, and commit either sends
 * a change packet or applies the value locally. version rises on each accept, reset and local
 * commit, so a screen can poll it and rebuild. Status text from either path stays visible for six
 * seconds through message.
 */
package com.obtania.pointshop.settings;

import com.obtania.pointshop.network.ChangeSettingPacket;
import com.obtania.pointshop.network.PointNetwork;
import com.obtania.pointshop.network.RequestSettingsPacket;
import com.obtania.pointshop.network.SyncSettingsPacket;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

/** Client-side mirror: the server-authoritative values plus everything local. */
public final class ClientSettings {
    /**
     * Replaced whole on each sync rather than merged; empty until the first packet arrives.
     */
    private static Map<String, String> serverValues = new HashMap<>();
    private static boolean loaded = false;
    private static boolean canEdit = false;
    private static String message = "";
    private static long messageAt = 0L;
    private static int version = 0;

    private ClientSettings() {}

    public static void accept(SyncSettingsPacket packet) {
        // Copied into a new map so later changes to the packet's map do not alter this state.
        serverValues = new HashMap<>(packet.values);
        canEdit = packet.canEdit;
        loaded = true;
        // An empty message leaves any current message in place.
        if (!packet.message.isEmpty()) setMessage(packet.message);
        version++;
    }

    /** Ask the server for a fresh copy, if connected. */
    public static void request() {
        // Sends only while m_91403_() is non-null; otherwise the call does nothing.
        if (Minecraft.m_91087_().m_91403_() != null) {
            PointNetwork.CHANNEL.sendToServer(new RequestSettingsPacket());
        }
    }

    public static void reset() {
        serverValues = new HashMap<>();
        loaded = false;
        canEdit = false;
        version++;
    }

    public static boolean isLoaded() { return loaded; }
    public static boolean canEdit() { return canEdit; }
    /** Bumped on every change so the screen knows to rebuild its widgets. */
    public static int version() { return version; }
    /**
     * The message expires 6000 ms after setMessage; after that an empty string is returned.
     */
    public static String message() { return System.currentTimeMillis() - messageAt < 6000 ? message : ""; }
    public static void setMessage(String text) { message = text; messageAt = System.currentTimeMillis(); }

    public static String valueOf(SettingsRegistry.Entry e) {
        // Server entries read the synced map, which gives null before the first sync or for an
        // unknown path; client entries read the live config.
        return e.server ? serverValues.get(e.path) : SettingsRegistry.serialize(e);
    }

    public static boolean isDefault(SettingsRegistry.Entry e) {
        String v = valueOf(e);
        // A null value never counts as default.
        return v != null && v.equals(SettingsRegistry.serializeDefault(e));
    }

    /** Apply (locally) or send (server) a value; with {@code reset} set, restore the default. */
    public static void commit(SettingsRegistry.Entry e, String text, boolean reset) {
        if (e.server) {
            if (Minecraft.m_91087_().m_91403_() == null) {
                setMessage("Join a world to change server settings.");
                return;
            }
            // On reset, an empty text is sent alongside the flag instead of the typed text.
            PointNetwork.CHANNEL.sendToServer(new ChangeSettingPacket(e.path, reset ? "" : text, reset));
        } else {
            // Null text makes apply restore the default. version rises even on error, so the
            // screen reloads the stored value.
            String error = SettingsRegistry.apply(e, reset ? null : text);
            if (error != null) setMessage(error);
            version++;
        }
    }
}
