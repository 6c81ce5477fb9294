// Stand-in for Mojang's DataFixerUpper: just what the mod and the host need.
package com.mojang.serialization;

import com.google.gson.*;
import java.util.Optional;
import java.util.function.*;

/** A JSON codec; decode throws JsonParseException on bad input. */
public interface Codec<A> {
    Codec<String> STRING = primitive(JsonPrimitive::isString, JsonPrimitive::getAsString, JsonPrimitive::new);
    /**
     * Only a whole JSON number decodes here. The DataFixerUpper INT codec takes any number and
     * truncates it to an int.
     */
    Codec<Integer> INT = primitive(p -> p.isNumber() && p.getAsDouble() == p.getAsInt(), JsonPrimitive::getAsInt, JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive(JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean, JsonPrimitive::new);

    A decode(JsonElement json);
    JsonElement encode(A value);

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>() {
            public A decode(JsonObject o) {
                if (!o.has(name)) throw new JsonParseException("Missing field \"" + name + "\"");
                return Codec.this.decode(o.get(name));
            }
            public void encode(A value, JsonObject into) { into.add(name, Codec.this.encode(value)); }
        };
    }

    /** Absent or null decodes to empty; empty is not written. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return new MapCodec<>() {
            public Optional<A> decode(JsonObject o) {
                JsonElement e = o.get(name);
                return e == null || e.isJsonNull() ? Optional.empty() : Optional.of(Codec.this.decode(e));
            }
            public void encode(Optional<A> value, JsonObject into) { value.ifPresent(v -> into.add(name, Codec.this.encode(v))); }
        };
    }

    private static <A> Codec<A> primitive(Predicate<JsonPrimitive> ok, Function<JsonPrimitive, A> get, Function<A, JsonPrimitive> put) {
        return new Codec<>() {
            public A decode(JsonElement json) {
                if (json instanceof JsonPrimitive p && ok.test(p)) return get.apply(p);
                throw new JsonParseException("Bad value: " + json);
            }
            public JsonElement encode(A value) { return put.apply(value); }
        };
    }
}
