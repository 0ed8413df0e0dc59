// Stand-in for Minecraft's IntArrayTag: an int array in NBT.
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag extends ArrayTag {
    IntArrayTag(long[] values) { super(values, TAG_INT_ARRAY, 'I', ""); }

    public IntArrayTag(int[] values) { this(Arrays.stream(values).asLongStream().toArray()); }

    /**
     * Returns a new array; Minecraft returns the tag's own backing array.
     */
    public int[] m_128648_() { return Arrays.stream(values).mapToInt(v -> (int) v).toArray(); }

    @Override
    public Tag m_6426_() { return new IntArrayTag(values.clone()); }
}
