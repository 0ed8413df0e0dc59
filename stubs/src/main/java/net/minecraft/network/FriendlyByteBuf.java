// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf over another one, plus the game's own encodings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    private static final int MAX_NBT = 2097152;

    public FriendlyByteBuf(ByteBuf source) { super(source); }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public FriendlyByteBuf m_130072_(String s, int max) {
        if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String m_130136_(int max) {
        int len = m_130242_();
        if (len < 0 || len > max * 3 || len > readableBytes())
            throw new IllegalStateException("Bad string length " + len + " (max " + max + " characters)");
        String s = toString(readerIndex(), len, StandardCharsets.UTF_8);
        readerIndex(readerIndex() + len);
        if (s.length() > max) throw new IllegalStateException("String too long (" + s.length() + " > " + max + ")");
        return s;
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130072_(id.toString(), 32767); }

    public ResourceLocation m_130281_() { return new ResourceLocation(m_130136_(32767)); }

    /**
     * Writes this stub's own text, format and sibling fields; Minecraft sends the component as a
     * JSON string.
     */
    public FriendlyByteBuf m_130083_(Component c) {
        ((MutableComponent) c).write(this);
        return this;
    }

    public Component m_130238_() { return MutableComponent.read(this); }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        writeLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }

    /**
     * Writes a flag plus SNBT text; Minecraft writes binary NBT, with an end-tag byte for null.
     */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        writeBoolean(tag != null);
        return tag == null ? this : m_130072_(tag.toString(), MAX_NBT);
    }

    public CompoundTag m_130260_() {
        if (!readBoolean()) return null;
        try {
            return TagParser.m_129359_(m_130136_(MAX_NBT));
        } catch (CommandSyntaxException e) {
            throw new IllegalStateException("Bad NBT: " + e.getMessage(), e);
        }
    }

    /**
     * Sends the item id as text and the count as a VarInt; Minecraft sends a numeric registry id
     * and one count byte.
     */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        writeBoolean(!stack.m_41619_());
        if (stack.m_41619_()) return this;
        m_130085_(BuiltInRegistries.ITEM.getKey(stack.m_41720_()));
        m_130130_(stack.m_41613_());
        return m_130079_(stack.m_41783_());
    }

    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(m_130281_()), m_130242_());
        stack.m_41751_(m_130260_());
        return stack;
    }
}
