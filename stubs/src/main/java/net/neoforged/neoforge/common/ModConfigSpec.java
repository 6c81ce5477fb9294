// Stand-in for NeoForge's ModConfigSpec: just what the mod and the host need.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.Function;

/** Typed values kept in a commented TOML file; made by a {@link Builder}, read by {@link #load}. */
public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> groupComments;
    private volatile boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> groupComments) {
        this.values = List.copyOf(values);
        this.groupComments = Map.copyOf(groupComments);
        values.forEach(v -> v.spec = this);
    }

    /**
     * Reads the file, or writes it with defaults if missing. Missing, wrong-typed or out-of-range
     * values are reset to their defaults and the file is rewritten.
     */
    public synchronized void load(Path file) {
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file)) {
                read = new TomlParser().parse(r);
            } catch (IOException | ParsingException e) {
                throw new IllegalStateException("Cannot read config " + file + ": " + e.getMessage(), e);
            }
        }
        boolean rewrite = read == null;
        // Only the defined values decide whether the file is rewritten. Keys the spec does not
        // define never trigger a rewrite and are dropped only when one happens for another reason,
        // whereas NeoForge's correction removes unknown entries and saves the file.
        for (ConfigValue<?> v : values) rewrite |= !v.set(read == null ? null : raw(read, v.path));
        if (rewrite) save(file);
        loaded = true;
    }

    public void unload() { loaded = false; }

    public boolean isLoaded() { return loaded; }

    private static Object raw(CommentedConfig config, List<String> path) {
        try {
            return config.getRaw(path);
        } catch (RuntimeException e) { // a parent of the path is not a table
            return null;
        }
    }

    private void save(Path file) {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.value);
            out.setComment(v.path, v.comment);
        }
        groupComments.forEach((path, comment) -> { if (out.contains(path)) out.setComment(path, comment); });
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer w = Files.newBufferedWriter(file)) {
                new TomlWriter().write(out, w);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write config " + file, e);
        }
    }

    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> groupComments = new HashMap<>();
        private String[] comment = {};

        /** Comment lines for the next push or define. */
        public Builder comment(String... lines) { comment = lines; return this; }

        /** Accepted and ignored: there is no config screen. */
        public Builder translation(String key) { return this; }

        public Builder push(String group) {
            path.add(group);
            if (comment.length > 0) groupComments.put(List.copyOf(path), String.join("\n", comment));
            comment = new String[0];
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalStateException("pop() without push()");
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean def) { return add(new BooleanValue(path(key), comment, def)); }

        public IntValue defineInRange(String key, int def, int min, int max) { return add(new IntValue(path(key), comment, def, min, max)); }

        public DoubleValue defineInRange(String key, double def, double min, double max) {
            return add(new DoubleValue(path(key), comment, def, min, max));
        }

        public ModConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Missing pop() for " + path);
            return new ModConfigSpec(values, groupComments);
        }

        /**
         * The key is kept whole, and push keeps group names whole too, so "a.b" is one key with a
         * dot in it; NeoForge splits dotted names into nested tables.
         */
        private List<String> path(String key) {
            List<String> p = new ArrayList<>(path);
            p.add(key);
            return List.copyOf(p);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = new String[0];
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T def;
        private final Function<Object, T> parse;
        private final String comment;
        private volatile T value;
        private ModConfigSpec spec;

        /** parse gives the valid value of what the file holds, or null. */
        ConfigValue(List<String> path, String[] comment, T def, Function<Object, T> parse, String range) {
            if (parse.apply(def) == null) throw new IllegalArgumentException("Default " + def + " of " + path + " is out of range " + range);
            this.path = path;
            this.def = def;
            this.parse = parse;
            List<String> lines = new ArrayList<>(List.of(comment));
            if (range != null) lines.add("Range: " + range);
            lines.add("Default: " + def);
            this.comment = String.join("\n", lines);
        }

        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Config value " + String.join(".", path) + " read while its config is not loaded");
            return value;
        }


        public List<String> getPath() { return path; }

        /** Takes the raw value if valid, else the default; says whether it was valid. */
        private boolean set(Object raw) {
            T v = raw == null ? null : parse.apply(raw);
            value = v == null ? def : v;
            return v != null;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String[] comment, boolean def) { super(path, comment, def, o -> o instanceof Boolean b ? b : null, null); }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String[] comment, int def, int min, int max) {
            super(path, comment, def, o -> o instanceof Integer i && i >= min && i <= max ? i : null, min + " ~ " + max);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String[] comment, double def, double min, double max) {
            super(path, comment, def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null, min + " ~ " + max);
        }
    }
}
