// Stand-in for Minecraft's LongArrayTag: a long array in NBT.
package net.minecraft.nbt;

public class LongArrayTag extends ArrayTag {
    LongArrayTag(long[] values) { super(values, TAG_LONG_ARRAY, 'L', "L"); }

    @Override
    public Tag m_6426_() { return new LongArrayTag(values.clone()); }
}
