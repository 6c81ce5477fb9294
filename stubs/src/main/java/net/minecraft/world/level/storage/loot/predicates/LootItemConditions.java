// Stand-in for Minecraft: the codec that reads any registered loot condition by its
// "condition" id, and the one vanilla condition data here needs (minecraft:inverted).
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootContext;

public final class LootItemConditions {
    public static final Codec<LootItemCondition> DIRECT_CODEC = new Codec<>() {
        @Override
        public LootItemCondition decode(JsonElement json) {
            ResourceLocation id = ResourceLocation.parse(json.getAsJsonObject().get("condition").getAsString());
            LootItemConditionType type = BuiltInRegistries.LOOT_CONDITION_TYPE.get(id);
            if (type == null) throw new JsonParseException("Unknown loot condition " + id);
            return type.codec().decode(json.getAsJsonObject());
        }

        @Override
        @SuppressWarnings("unchecked")
        public JsonElement encode(LootItemCondition value) {
            JsonObject json = new JsonObject();
            json.addProperty("condition", BuiltInRegistries.LOOT_CONDITION_TYPE.getKey(value.getType()).toString());
            ((MapCodec<LootItemCondition>) value.getType().codec()).encode(value, json);
            return json;
        }
    };
    /**
     * Only minecraft:inverted is registered here, so data that uses other vanilla conditions fails
     * to decode unless more types are registered.
     */
    public static final LootItemConditionType INVERTED = BuiltInRegistries.LOOT_CONDITION_TYPE.register(
            ResourceLocation.withDefaultNamespace("inverted"), new LootItemConditionType(Inverted.CODEC));

    private LootItemConditions() {}

    /** Passes when its term fails. */
    public record Inverted(LootItemCondition term) implements LootItemCondition {
        static final MapCodec<Inverted> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                DIRECT_CODEC.fieldOf("term").forGetter(Inverted::term)).apply(instance, Inverted::new));

        @Override
        public LootItemConditionType getType() {
            return INVERTED;
        }

        @Override
        public boolean test(LootContext context) {
            return !term.test(context);
        }
    }
}
