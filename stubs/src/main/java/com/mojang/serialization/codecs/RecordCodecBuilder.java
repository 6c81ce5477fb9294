// Stand-in for Mojang's DataFixerUpper: just what the mod and the host need.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.*;

/** A record field (map codec + getter); {@code <O, O>}: the whole record. */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) { this.codec = codec; this.getter = getter; }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> b = builder.apply(new Instance<>());
        return b.codec;
    }

    private void put(O value, JsonObject into) { codec.encode(getter.apply(value), into); }
    private static <O> RecordCodecBuilder<O, Object> none() { return new RecordCodecBuilder<>(MapCodec.unit(null), o -> null); }

    public static final class Instance<O> {
        /**
         * Groups take one to three fields here, unlike DataFixerUpper's Instance, which groups up
         * to sixteen. Unused slots are filled with none(), which reads and writes nothing.
         */
        public <A> P1<O, A> group(RecordCodecBuilder<O, A> a) { return new P1<>(a); }
        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new P2<>(a, b); }
        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) { return new P3<>(a, b, c); }
    }

    public interface Function3<A, B, C, R> { R apply(A a, B b, C c); }

    public record P1<O, A>(RecordCodecBuilder<O, A> a) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function<A, O> f) { return new P3<>(a, none(), none()).apply(i, (x, y, z) -> f.apply(x)); }
    }

    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, BiFunction<A, B, O> f) { return new P3<>(a, b, none()).apply(i, (x, y, z) -> f.apply(x, y)); }
    }

    public record P3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function3<A, B, C, O> f) {
            return new RecordCodecBuilder<>(new MapCodec<>() {
                public O decode(JsonObject o) { return f.apply(a.codec.decode(o), b.codec.decode(o), c.codec.decode(o)); }
                public void encode(O value, JsonObject into) { a.put(value, into); b.put(value, into); c.put(value, into); }
            }, Function.identity());
        }
    }
}
