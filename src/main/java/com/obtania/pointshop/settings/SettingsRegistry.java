/*
 * Walks a ForgeConfigSpec value tree into a flat list of Entry objects, one per value of a
 * supported type. The lists are built lazily and cached separately for the server and client
 * specs. Each Entry keeps its ConfigValue and ValueSpec: serialize and serializeDefault turn
 * current and default values into edit text, and apply parses text back, tests it against the
 * spec, then sets and saves it. Lists are edited as one item per line.
 */
package com.obtania.pointshop.settings;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.obtania.pointshop.config.ClientConfig;
import com.obtania.pointshop.config.PointConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Discovers every value in the mod's own {@link ForgeConfigSpec}s (so the
 * in-game settings screen can never drift from the actual configuration) and
 * applies validated edits back to them.
 */
public final class SettingsRegistry {
    /**
     * INT covers both Integer and Long values; the list kind is decided from the default's first
     * element.
     */
    public enum Type { BOOL, INT, DOUBLE, LIST_STRING, LIST_NUMBER }

    public static final class Entry {
        /** {@code true} = config owned by the server. */
        public final boolean server;
        /** Dotted path within its config. */
        public final String path;
        /**
         * The first path segment, or the whole path when it has no dot; e.g. revive.bleedSeconds
         * gives revive.
         */
        public final String category;
        public final String label;
        public final String comment;
        public final Type type;
        /**
         * min and max are 0 when hasRange is false, so check hasRange before showing them.
         */
        public final boolean hasRange;
        public final double min;
        public final double max;
        /**
         * Package-private handles used by serialize, serializeDefault and apply.
         */
        final ForgeConfigSpec.ConfigValue<?> value;
        final ForgeConfigSpec.ValueSpec spec;

        Entry(boolean server, String path, String label, String comment, Type type,
              double[] range, ForgeConfigSpec.ConfigValue<?> value, ForgeConfigSpec.ValueSpec spec) {
            this.server = server;
            this.path = path;
            this.category = path.contains(".") ? path.substring(0, path.indexOf('.')) : path;
            this.label = label;
            this.comment = comment == null ? "" : comment;
            this.type = type;
            this.hasRange = range != null;
            this.min = range == null ? 0 : range[0];
            this.max = range == null ? 0 : range[1];
            this.value = value;
            this.spec = spec;
        }

        /** Key unique across client and server entries. */
        public String id() { return (server ? "s:" : "c:") + path; }

        public boolean isList() { return type == Type.LIST_STRING || type == Type.LIST_NUMBER; }
    }

    /**
     * Null until first requested, then built once and reused.
     */
    private static List<Entry> serverEntries;
    private static List<Entry> clientEntries;

    private SettingsRegistry() {}

    /**
     * synchronized so two first callers cannot build the list twice.
     */
    public static synchronized List<Entry> server() {
        if (serverEntries == null) serverEntries = build(PointConfig.SPEC, true);
        return serverEntries;
    }

    public static synchronized List<Entry> client() {
        if (clientEntries == null) clientEntries = build(ClientConfig.SPEC, false);
        return clientEntries;
    }

    /**
     * Linear scan by exact path; null when no server entry matches.
     */
    public static Entry findServer(String path) {
        for (Entry e : server()) {
            if (e.path.equals(path)) return e;
        }
        return null;
    }

    /**
     * Known categories get fixed titles and others fall back to humanize, e.g. bossWave gives Boss
     * Wave.
     */
    public static String categoryTitle(boolean server, String category) {
        if (server) {
            return switch (category) {
                case "points" -> "Points & Kills";
                case "prices" -> "Shop Prices";
                case "social" -> "Social";
                case "waves" -> "Wave Mode";
                case "extraction" -> "Extraction";
                case "revive" -> "Revive";
                default -> humanize(category);
            };
        }
        return switch (category) {
            case "general" -> "General";
            case "pointsHud" -> "Points HUD";
            case "waveHud" -> "Wave HUD";
            case "extractionHud" -> "Extraction HUD";
            case "killFeed" -> "Kill Feed";
            case "downed" -> "Downed Screen";
            default -> humanize(category);
        };
    }

    private static List<Entry> build(ForgeConfigSpec spec, boolean server) {
        List<Entry> out = new ArrayList<>();
        walk(spec, spec.getValues(), server, out);
        return out;
    }

    private static void walk(ForgeConfigSpec spec, UnmodifiableConfig cfg, boolean server, List<Entry> out) {
        for (UnmodifiableConfig.Entry e : cfg.entrySet()) {
            Object v = e.getValue();
            // Nested sections recurse, so entries come out flattened in the order the config
            // iterates them.
            if (v instanceof UnmodifiableConfig sub) {
                walk(spec, sub, server, out);
                continue;
            }
            if (!(v instanceof ForgeConfigSpec.ConfigValue<?> cv)) continue;

            // The spec is looked up by the value's full path; a missing or non-ValueSpec result
            // leaves vs null and the entry is skipped.
            Object specObj = spec.getSpec().get(cv.getPath());
            ForgeConfigSpec.ValueSpec vs = specObj instanceof ForgeConfigSpec.ValueSpec found ? found : null;
            Type type = typeOf(cv, vs);
            if (type == null || vs == null) continue; // unsupported value type: skip, never crash

            List<String> path = cv.getPath();
            String joined = String.join(".", path);
            // The label comes from the last path segment only, e.g. a.maxWaveCount gives Max Wave
            // Count.
            String last = path.get(path.size() - 1);
            out.add(new Entry(server, joined, humanize(last), vs.getComment(), type, rangeOf(vs), cv, vs));
        }
    }

    private static Type typeOf(ForgeConfigSpec.ConfigValue<?> cv, ForgeConfigSpec.ValueSpec vs) {
        // The type comes from the runtime class of the current value, not from the spec.
        Object v = cv.get();
        if (v instanceof Boolean) return Type.BOOL;
        if (v instanceof Integer || v instanceof Long) return Type.INT;
        if (v instanceof Double) return Type.DOUBLE;
        if (v instanceof List<?>) {
            // A number list only when the default's first item is a Number; an empty default makes
            // it a string list.
            Object def = vs == null ? null : vs.getDefault();
            if (def instanceof List<?> list && !list.isEmpty() && list.get(0) instanceof Number) {
                return Type.LIST_NUMBER;
            }
            return Type.LIST_STRING;
        }
        return null;
    }

    /**
     * The range is read reflectively; any failure or non-numeric bound gives null, meaning no
     * range is shown.
     */
    private static double[] rangeOf(ForgeConfigSpec.ValueSpec vs) {
        try {
            Object range = vs.getClass().getMethod("getRange").invoke(vs);
            if (range == null) return null;
            Object min = range.getClass().getMethod("getMin").invoke(range);
            Object max = range.getClass().getMethod("getMax").invoke(range);
            if (min instanceof Number lo && max instanceof Number hi) {
                return new double[]{lo.doubleValue(), hi.doubleValue()};
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
        return null;
    }

    /**
     * Uppercases the first character and puts a space before each uppercase letter that follows a
     * non-uppercase one, so runs stay together: maxHPValue gives Max HPValue.
     */
    static String humanize(String camel) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < camel.length(); i++) {
            char c = camel.charAt(i);
            if (i == 0) {
                sb.append(Character.toUpperCase(c));
            } else if (Character.isUpperCase(c) && !Character.isUpperCase(camel.charAt(i - 1))) {
                sb.append(' ').append(c);
            } else {
                sb.append(c);
            }
        }
        // e.g. bleedSeconds becomes Bleed Seconds and then Bleed (sec).
        return sb.toString().replace(" Seconds", " (sec)");
    }

    /** The value's current state as edit text: lists are newline-separated. */
    public static String serialize(Entry e) {
        Object v = e.value.get();
        // Items are joined one per line with no trailing newline; an empty list gives an empty
        // string.
        if (v instanceof List<?> list) {
            StringBuilder sb = new StringBuilder();
            for (Object o : list) {
                if (sb.length() > 0) sb.append('\n');
                sb.append(o);
            }
            return sb.toString();
        }
        return String.valueOf(v);
    }

    /**
     * Same format as serialize but taken from the spec's default, so isDefault can compare the two
     * strings directly.
     */
    public static String serializeDefault(Entry e) {
        Object v = e.spec.getDefault();
        if (v instanceof List<?> list) {
            StringBuilder sb = new StringBuilder();
            for (Object o : list) {
                if (sb.length() > 0) sb.append('\n');
                sb.append(o);
            }
            return sb.toString();
        }
        return String.valueOf(v);
    }

    /** Snapshot of every SERVER value as {path -> serialized string}. */
    public static Map<String, String> snapshotServer() {
        // LinkedHashMap keeps the entry order of server() in the snapshot.
        Map<String, String> out = new LinkedHashMap<>();
        for (Entry e : server()) out.put(e.path, serialize(e));
        return out;
    }

    /**
     * Parse, validate and (on success) write {@code text} into the entry's live
     * config value. Pass {@code null} to restore the default. Returns an error
     * message for the UI, or null when the value was accepted and saved.
     */
    @SuppressWarnings("unchecked")
    public static String apply(Entry e, String text) {
        Object parsed;
        try {
            // Null text means the default, which still goes through the spec test below.
            parsed = text == null ? e.spec.getDefault() : parse(e, text);
        } catch (NumberFormatException ex) {
            // NumberFormatException extends IllegalArgumentException, so it has to be caught first
            // to get the number-specific message.
            return "'" + text.trim() + "' is not a valid number.";
        } catch (IllegalArgumentException ex) {
            return ex.getMessage();
        }
        // spec.test checks the parsed value; e.g. 12 for a setting ranged 1 to 10 gives the
        // message ending (1 to 10).
        if (!e.spec.test(parsed)) {
            return e.label + ": value out of range" + (e.hasRange ? " (" + fmt(e.min) + " to " + fmt(e.max) + ")" : "") + ".";
        }
        try {
            ((ForgeConfigSpec.ConfigValue<Object>) e.value).set(parsed);
            e.value.save();
            return null;
        } catch (RuntimeException ex) {
            // Unsupported/odd entries must never crash the client.
            return "Couldn't apply " + e.label + ": " + ex.getMessage();
        }
    }

    private static Object parse(Entry e, String text) {
        // Scalars use the trimmed text; lists split the raw text and trim each line.
        String t = text.trim();
        switch (e.type) {
            case BOOL:
                if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) return Boolean.parseBoolean(t);
                throw new IllegalArgumentException("Expected true or false.");
            case INT: {
                Object cur = e.value.get();
                // Parsed as a double, so "5.0" is accepted and "2.7" truncates to 2. A value past
                // the int range stays a long, which an int setting's range test refuses.
                long v = (long) Double.parseDouble(t);
                // e.g. "12" on an Integer setting gives Integer 12, while on a Long setting it
                // gives Long 12.
                return cur instanceof Long || v != (int) v ? (Object) v : (Object) (int) v;
            }
            case DOUBLE:
                return Double.parseDouble(t);
            case LIST_STRING:
            case LIST_NUMBER:
            default: {
                List<Object> out = new ArrayList<>();
                // Blank lines are skipped, so empty text gives an empty list.
                for (String line : text.split("\n")) {
                    String s = line.trim();
                    if (s.isEmpty()) continue;
                    if (e.type == Type.LIST_NUMBER) {
                        // A malformed item throws NumberFormatException, which apply reports.
                        double d = Double.parseDouble(s);
                        // Whole numbers are stored as ints.
                        out.add(d == Math.rint(d) ? (Object) (int) d : (Object) d);
                    } else {
                        out.add(s);
                    }
                }
                return out;
            }
        }
    }

    public static String fmt(double d) {
        // Whole numbers under a billion in size print without decimals (5.0 gives 5); anything
        // else gets two decimals in the ROOT locale, e.g. 2.5 gives 2.50.
        if (d == Math.rint(d) && Math.abs(d) < 1.0e9) return String.valueOf((long) d);
        return String.format(Locale.ROOT, "%.2f", d);
    }
}
