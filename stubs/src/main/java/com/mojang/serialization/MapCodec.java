// Stand-in for Mojang's DataFixerUpper: just what the mod and the host need.
package com.mojang.serialization;

import com.google.gson.*;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

/** A value as fields of a JSON object. */
public abstract class MapCodec<A> {
    public abstract A decode(JsonObject object);
    public abstract void encode(A value, JsonObject into);

    /** No fields: always decodes to {@code value}. */
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            public A decode(JsonObject o) { return value; }
            public void encode(A ignored, JsonObject into) { }
        };
    }

    public Codec<A> codec() {
        return new Codec<>() {
            public A decode(JsonElement json) {
                if (json instanceof JsonObject o) return MapCodec.this.decode(o);
                throw new JsonParseException("Not a JSON object: " + json);
            }
            public JsonElement encode(A value) { JsonObject o = new JsonObject(); MapCodec.this.encode(value, o); return o; }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }
}
