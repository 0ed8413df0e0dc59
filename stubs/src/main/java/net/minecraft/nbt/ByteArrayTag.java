// Stand-in for Minecraft's ByteArrayTag: a byte array in NBT.
package net.minecraft.nbt;

public class ByteArrayTag extends ArrayTag {
    ByteArrayTag(long[] values) { super(values, TAG_BYTE_ARRAY, 'B', "b"); }

    @Override
    public Tag m_6426_() { return new ByteArrayTag(values.clone()); }
}
