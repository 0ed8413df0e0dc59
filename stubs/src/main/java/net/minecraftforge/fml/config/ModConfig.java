// Stand-in for FML's ModConfig: a spec tied to its toml file under the config folder.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type { COMMON, CLIENT }

    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.spec = spec;
        this.fileName = modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    public String getFileName() {
        return fileName;
    }

    // Reads the file (missing or invalid values get their defaults), writes it back, and binds the spec to it.
    public void load(Path configDir) throws IOException {
        Files.createDirectories(configDir);
        CommentedFileConfig file = CommentedFileConfig.builder(configDir.resolve(fileName), TomlFormat.instance())
                .sync().preserveInsertionOrder().build();
        file.load();
        spec.correct(file);
        file.save();
        spec.setConfig(file);
    }
}
