// Stand-in for Minecraft's LongTag: a long in NBT.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    public LongTag(long value) { super(value, TAG_LONG, "L"); }
}
