// Stand-in for Forge's ForgeConfigSpec: typed values with defaults, ranges and comments, read from a night-config Config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final Config spec;
    private final Config values;
    private final List<ConfigValue<?>> all;
    private final Map<List<String>, String> levelComments;
    private Config config;

    private ForgeConfigSpec(Builder b) {
        spec = b.spec;
        values = b.values;
        all = List.copyOf(b.all);
        levelComments = Map.copyOf(b.levelComments);
        for (ConfigValue<?> v : all) v.owner = this;
    }

    private static Config newConfig() {
        return Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
    }

    public UnmodifiableConfig getSpec() {
        return spec;
    }

    public UnmodifiableConfig getValues() {
        return values;
    }

    /**
     * Only stores the config here, while Forge's setConfig also corrects an invalid config and
     * saves it when it is a file.
     */
    public void setConfig(Config config) {
        this.config = config;
    }

    // Gives every missing or invalid value its default (numbers are clamped into range) and writes the comments.
    public void correct(Config target) {
        // Returns nothing and keeps keys the spec does not define, where Forge's correct counts
        // its fixes and removes such keys.
        for (ConfigValue<?> v : all) {
            Object raw = target.get(v.path);
            if (!v.valueSpec.test(raw)) target.set(v.path, v.valueSpec.correct(raw));
            if (target instanceof CommentedConfig c && v.valueSpec.comment != null) c.setComment(v.path, v.valueSpec.comment);
        }
        if (target instanceof CommentedConfig c) levelComments.forEach(c::setComment);
    }

    void save() {
        if (config instanceof FileConfig file) file.save();
    }

    public static class Builder {
        private final Config spec = newConfig();
        private final Config values = newConfig();
        private final List<ConfigValue<?>> all = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<String> current = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            current.add(name);
            if (comment != null) levelComments.put(List.copyOf(current), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean def) {
            return add(name, new ValueSpec(def, null, o -> o instanceof Boolean), BooleanValue::new);
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            Range<Integer> range = new Range<>(Integer.class, min, max);
            return add(name, new ValueSpec(def, range, range::test), IntValue::new);
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            Range<Double> range = new Range<>(Double.class, min, max);
            return add(name, new ValueSpec(def, range, range::test), DoubleValue::new);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> def, Predicate<Object> elementValidator) {
            Predicate<Object> test = o -> o instanceof List<?> l && l.stream().allMatch(elementValidator);
            return add(name, new ValueSpec(def, null, test), ConfigValue::new);
        }

        private <V extends ConfigValue<?>> V add(String name, ValueSpec vs, Function<List<String>, V> make) {
            List<String> path = new ArrayList<>(current);
            path.add(name);
            vs.comment = comment;
            comment = null;
            V value = make.apply(List.copyOf(path));
            ((ConfigValue<?>) value).valueSpec = vs;
            spec.set(path, vs);
            values.set(path, value);
            all.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(this);
        }
    }

    public static class ValueSpec {
        private final Object def;
        private final Range<?> range;
        private final Predicate<Object> validator;
        private String comment;

        ValueSpec(Object def, Range<?> range, Predicate<Object> validator) {
            this.def = def;
            this.range = range;
            this.validator = validator;
        }

        public String getComment() {
            return comment;
        }

        public Object getDefault() {
            return def;
        }

        public Range<?> getRange() {
            return range;
        }

        public boolean test(Object value) {
            return validator.test(value);
        }

        public Object correct(Object value) {
            return range == null ? def : range.correct(value, def);
        }
    }

    public static class Range<V extends Comparable<? super V>> {
        private final Class<V> clazz;
        private final V min;
        private final V max;

        Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        public V getMin() {
            return min;
        }

        public V getMax() {
            return max;
        }

        public boolean test(Object o) {
            if (!clazz.isInstance(o)) return false;
            V v = clazz.cast(o);
            return v.compareTo(min) >= 0 && v.compareTo(max) <= 0;
        }

        Object correct(Object o, Object def) {
            if (!(o instanceof Number n)) return def;
            V v = clazz.cast(clazz == Integer.class ? (Object) n.intValue() : (Object) n.doubleValue());
            return v.compareTo(min) < 0 ? min : v.compareTo(max) > 0 ? max : v;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private ValueSpec valueSpec;
        private ForgeConfigSpec owner;

        ConfigValue(List<String> path) {
            this.path = path;
        }

        public List<String> getPath() {
            return path;
        }

        private Config config() {
            if (owner == null || owner.config == null) throw new IllegalStateException("Config " + String.join(".", path) + " is not loaded yet");
            return owner.config;
        }

        /**
         * A missing value gives null here, so IntValue and DoubleValue throw NullPointerException,
         * where Forge returns the default.
         */
        public T get() {
            return convert(config().get(path));
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        public void set(T value) {
            config().set(path, value);
        }

        public void save() {
            config();
            owner.save();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path) {
            super(path);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path) {
            super(path);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path) {
            super(path);
        }
    }
}
