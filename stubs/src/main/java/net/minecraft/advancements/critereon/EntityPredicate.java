// Stand-in for Minecraft: entity predicates in advancement JSON (the empty one only).
package net.minecraft.advancements.critereon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;

public final class EntityPredicate {
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = new Codec<>() {
        @Override
        public ContextAwarePredicate decode(JsonElement json) {
            // Any non-empty predicate fails here, while Minecraft decodes full entity conditions
            // from it.
            if (!json.isJsonObject() || json.getAsJsonObject().size() > 0) {
                throw new JsonParseException("Only an empty player predicate is supported by the stand-in: " + json);
            }
            return new ContextAwarePredicate();
        }

        @Override
        public JsonElement encode(ContextAwarePredicate value) {
            return new JsonObject();
        }
    };

    private EntityPredicate() {}
}
