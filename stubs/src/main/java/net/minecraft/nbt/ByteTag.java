// Stand-in for Minecraft's ByteTag: a byte in NBT.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    public ByteTag(byte value) { super(value, TAG_BYTE, "b"); }
}
