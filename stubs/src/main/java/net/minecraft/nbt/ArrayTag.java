// Stand-in for the array half of Minecraft's CollectionTag: a numeric array in NBT, as [B;..], [I;..] or [L;..].
package net.minecraft.nbt;

import java.util.Arrays;

public abstract class ArrayTag implements Tag {
    /**
     * This stub keeps every kind as longs, unlike Minecraft's typed arrays, so hash codes can
     * differ.
     */
    final long[] values;
    private final byte id;
    private final char kind;
    private final String suffix;

    ArrayTag(long[] values, int id, char kind, String suffix) {
        this.values = values;
        this.id = (byte) id;
        this.kind = kind;
        this.suffix = suffix;
    }

    @Override
    public byte m_7060_() { return id; }

    @Override
    public boolean equals(Object o) { return o instanceof ArrayTag a && a.id == id && Arrays.equals(a.values, values); }

    @Override
    public int hashCode() { return Arrays.hashCode(values); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[").append(kind).append(';');
        for (int i = 0; i < values.length; i++) sb.append(i == 0 ? "" : ",").append(values[i]).append(suffix);
        return sb.append(']').toString();
    }
}
