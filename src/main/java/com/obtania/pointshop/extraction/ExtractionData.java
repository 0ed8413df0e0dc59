/*
 * Keeps a map from run id to a flat int array of boxes, six ints per box, as named saved data
 * "tacz_point_shop_extraction". get() asks the server's storage for it, passing load as the reader
 * and the constructor as the factory. register and unregister change the map and call m_77762_.
 * unregister calls it only when an entry was really removed. leftoverBoxes cuts every stored array
 * into separate six-int boxes.
 */
package com.obtania.pointshop.extraction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class ExtractionData extends SavedData {
    // run id -> flat list of boxes, six ints per box
    private final Map<Long, int[]> runs = new HashMap<>();

    public static ExtractionData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
            ExtractionData::load,
            ExtractionData::new,
            "tacz_point_shop_extraction");
    }

    public static ExtractionData load(CompoundTag tag) {
        ExtractionData data = new ExtractionData();
        ListTag list = tag.m_128437_("runs", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // If two entries share an id, the later one in the list wins.
            data.runs.put(entry.m_128454_("id"), entry.m_128465_("boxes"));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<Long, int[]> e : runs.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128356_("id", e.getKey());
            entry.m_128385_("boxes", e.getValue());
            list.add(entry);
        }
        tag.m_128365_("runs", list);
        return tag;
    }

    public void register(long id, int[] boxes) {
        // Stores the caller's array itself, replacing any earlier boxes for that id.
        runs.put(id, boxes);
        m_77762_();
    }

    public void unregister(long id) {
        if (runs.remove(id) != null) {
            m_77762_();
        }
    }

    public List<int[]> leftoverBoxes() {
        List<int[]> out = new ArrayList<>();
        for (int[] boxes : runs.values()) {
            // The i + 5 guard drops any incomplete trailing group; a 14-int array yields two boxes
            // and its last two ints are ignored.
            for (int i = 0; i + 5 < boxes.length; i += 6) {
                // Each box is a new array, so changing a returned box leaves the stored data as it
                // was.
                out.add(new int[]{boxes[i], boxes[i + 1], boxes[i + 2],
                    boxes[i + 3], boxes[i + 4], boxes[i + 5]});
            }
        }
        return out;
    }
}
