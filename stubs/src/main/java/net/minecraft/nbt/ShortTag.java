// Stand-in for Minecraft's ShortTag: a short in NBT.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    public ShortTag(short value) { super(value, TAG_SHORT, "s"); }
}
