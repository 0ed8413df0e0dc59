// Stand-in for Minecraft's StringTag: a string in NBT, written quoted.
package net.minecraft.nbt;

public class StringTag implements Tag {
    final String value;

    public StringTag(String value) { this.value = value; }

    @Override
    public byte m_7060_() { return TAG_STRING; }

    @Override
    public Tag m_6426_() { return this; }

    /**
     * Always uses double quotes; Minecraft uses single quotes for text holding only double quotes.
     */
    static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    @Override
    public boolean equals(Object o) { return o instanceof StringTag t && t.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode(); }

    @Override
    public String toString() { return quote(value); }
}
