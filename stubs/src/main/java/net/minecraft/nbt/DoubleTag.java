// Stand-in for Minecraft's DoubleTag: a double in NBT.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    public DoubleTag(double value) { super(value, TAG_DOUBLE, "d"); }
}
