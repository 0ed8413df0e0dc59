// Stand-in for Minecraft's CompoundTag: named NBT values in a map; missing or mistyped keys read as 0, "" or empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /**
     * This stub stores a null value, where Minecraft throws IllegalArgumentException.
     */
    public Tag put(String key, Tag value) { return tags.put(key, value); }

    public Tag m_128365_(String key, Tag value) { return put(key, value); }

    public void putString(String key, String v) { put(key, new StringTag(v)); }

    public void m_128359_(String key, String v) { putString(key, v); }

    public void putInt(String key, int v) { put(key, new IntTag(v)); }

    public void m_128405_(String key, int v) { putInt(key, v); }

    public void m_128356_(String key, long v) { put(key, new LongTag(v)); }

    public void putFloat(String key, float v) { put(key, new FloatTag(v)); }

    public void putDouble(String key, double v) { put(key, new DoubleTag(v)); }

    public void m_128379_(String key, boolean v) { put(key, new ByteTag((byte) (v ? 1 : 0))); }

    public void m_128385_(String key, int[] v) { put(key, new IntArrayTag(v)); }

    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        m_128385_(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.m_7060_() == type || type == TAG_ANY_NUMERIC && t instanceof NumericTag);
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value : 0;
    }

    public int getInt(String key) { return number(key).intValue(); }

    public int m_128451_(String key) { return getInt(key); }

    public long m_128454_(String key) { return number(key).longValue(); }

    public float getFloat(String key) { return number(key).floatValue(); }

    public double getDouble(String key) { return number(key).doubleValue(); }

    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }

    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.value : ""; }

    public String m_128461_(String key) { return getString(key); }

    public int[] m_128465_(String key) {
        return tags.get(key) instanceof IntArrayTag a ? a.m_128648_() : new int[0];
    }

    public UUID getUUID(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID array of length 4, got " + a.length);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public CompoundTag m_128469_(String key) { return getCompound(key); }

    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type) ? l : new ListTag();
    }

    public ListTag m_128437_(String key, int type) { return getList(key, type); }

    public void remove(String key) { tags.remove(key); }

    public void m_128473_(String key) { remove(key); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public boolean m_128456_() { return isEmpty(); }

    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) mine.m_128391_(c);
            else put(e.getKey(), e.getValue().m_6426_());
        }
        return this;
    }

    @Override
    public byte m_7060_() { return TAG_COMPOUND; }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // This stub prints keys in insertion order, where Minecraft sorts them alphabetically.
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            String k = e.getKey();
            sb.append(sb.length() == 1 ? "" : ",").append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quote(k));
            sb.append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
