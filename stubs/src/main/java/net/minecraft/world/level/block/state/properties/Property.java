// Stand-in for Minecraft's Property: a named block state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * Compared by identity here; Minecraft's properties compare equal by name and values.
 */
public class Property<T> {
    private final String name;
    final List<T> values;

    public Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public static <E extends Enum<E>> Property<E> of(String name, Class<E> type) {
        return new Property<>(name, List.of(type.getEnumConstants()));
    }

    public static Property<Boolean> bool(String name) {
        return new Property<>(name, List.of(false, true));
    }

    public T first() {
        return values.get(0);
    }

    public boolean allows(Object value) {
        return values.contains(value);
    }

    @Override
    public String toString() {
        return name;
    }
}
