// Stand-in for Minecraft's FloatTag: a float in NBT.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    public FloatTag(float value) { super(value, TAG_FLOAT, "f"); }
}
