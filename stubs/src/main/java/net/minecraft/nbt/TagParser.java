// Stand-in for Minecraft's TagParser: reads SNBT text such as {a:1b,b:[I;1,2],c:"x"} into tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private static final Pattern DEC = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);

    private final String s;
    private int i;

    private TagParser(String s) { this.s = s; }

    public static CompoundTag m_129359_(String snbt) throws CommandSyntaxException {
        TagParser p = new TagParser(snbt);
        CompoundTag tag = p.compound();
        if (p.more()) throw p.error("Unexpected trailing data");
        return tag;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + i + ": " + s);
    }

    private boolean more() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i < s.length();
    }

    private boolean at(char c) { return more() && s.charAt(i) == c; }

    private void expect(char c) throws CommandSyntaxException {
        if (!at(c)) throw error("Expected '" + c + "'");
        i++;
    }

    private boolean comma() {
        if (!at(',')) return false;
        i++;
        return true;
    }

    private Tag value() throws CommandSyntaxException {
        if (at('{')) return compound();
        if (at('[')) return list();
        if (at('"') || at('\'')) return new StringTag(quoted());
        String token = unquoted();
        if (token.isEmpty()) throw error("Expected value");
        return typed(token);
    }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        while (!at('}')) {
            String key = at('"') || at('\'') ? quoted() : unquoted();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.put(key, value());
            if (!comma()) break;
        }
        expect('}');
        return tag;
    }

    private Tag list() throws CommandSyntaxException {
        expect('[');
        if (i + 1 < s.length() && s.charAt(i + 1) == ';' && "BIL".indexOf(s.charAt(i)) >= 0) return array(s.charAt(i));
        ListTag list = new ListTag();
        while (!at(']')) {
            Tag t = value();
            if (!list.isEmpty() && t.m_7060_() != list.elementType()) throw error("Can't insert mixed types into a list");
            list.add(t);
            if (!comma()) break;
        }
        expect(']');
        return list;
    }

    private Tag array(char kind) throws CommandSyntaxException {
        i += 2;
        int want = kind == 'B' ? Tag.TAG_BYTE : kind == 'I' ? Tag.TAG_INT : Tag.TAG_LONG;
        List<Long> values = new ArrayList<>();
        while (!at(']')) {
            Tag t = value();
            if (t.m_7060_() != want) throw error("Can't insert that value into an array of " + kind);
            values.add(((NumericTag) t).value.longValue());
            if (!comma()) break;
        }
        expect(']');
        long[] a = values.stream().mapToLong(Long::longValue).toArray();
        return kind == 'B' ? new ByteArrayTag(a) : kind == 'I' ? new IntArrayTag(a) : new LongArrayTag(a);
    }

    private String quoted() throws CommandSyntaxException {
        char q = s.charAt(i++);
        StringBuilder sb = new StringBuilder();
        while (i < s.length()) {
            char c = s.charAt(i++);
            if (c == q) return sb.toString();
            if (c == '\\') {
                if (i >= s.length() || s.charAt(i) != '\\' && s.charAt(i) != q) throw error("Invalid escape");
                c = s.charAt(i++);
            }
            sb.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String unquoted() {
        more();
        int start = i;
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) && s.charAt(i) < 128 || "_-.+".indexOf(s.charAt(i)) >= 0)) i++;
        return s.substring(start, i);
    }

    private static Tag typed(String t) {
        char last = Character.toLowerCase(t.charAt(t.length() - 1));
        String body = t.substring(0, t.length() - 1);
        try {
            if (last == 'f' && DEC.matcher(body).matches()) return new FloatTag(Float.parseFloat(body));
            if (last == 'd' && DEC.matcher(body).matches()) return new DoubleTag(Double.parseDouble(body));
            if (last == 'b' && INT.matcher(body).matches()) return new ByteTag(Byte.parseByte(body));
            if (last == 's' && INT.matcher(body).matches()) return new ShortTag(Short.parseShort(body));
            if (last == 'l' && INT.matcher(body).matches()) return new LongTag(Long.parseLong(body));
            if (INT.matcher(t).matches()) return new IntTag(Integer.parseInt(t));
            // Any DEC match, such as 007 or 1e5, becomes a double here; without a suffix Minecraft
            // needs a decimal point and keeps such tokens as strings.
            if (DEC.matcher(t).matches()) return new DoubleTag(Double.parseDouble(t));
        } catch (NumberFormatException ignored) {
        }
        if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) return new ByteTag((byte) (t.equalsIgnoreCase("true") ? 1 : 0));
        return new StringTag(t);
    }
}
