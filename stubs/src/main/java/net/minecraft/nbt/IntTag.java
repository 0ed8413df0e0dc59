// Stand-in for Minecraft's IntTag: an int in NBT.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    public IntTag(int value) { super(value, TAG_INT, ""); }
}
