// Stand-in for Minecraft's DimensionDataStorage: SavedData by name, kept as SNBT files in the level's data folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            CompoundTag saved = read(n);
            return saved == null ? create.get() : load.apply(saved.m_128469_("data"));
        });
    }

    public <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return m_164861_(load, create, name);
    }

    /**
     * Reads plain SNBT text, not Minecraft's compressed NBT .dat files. A file that can't be
     * parsed throws here, where Minecraft logs the error and falls back to the create supplier.
     */
    private CompoundTag read(String name) {
        Path file = folder.resolve(name + ".snbt");
        if (!Files.exists(file)) return null;
        try {
            return TagParser.m_129359_(Files.readString(file));
        } catch (Exception e) {
            throw new IllegalStateException("Can't read " + file, e);
        }
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            try {
                Files.createDirectories(folder);
                Files.writeString(folder.resolve(name + ".snbt"), root.toString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }
}
