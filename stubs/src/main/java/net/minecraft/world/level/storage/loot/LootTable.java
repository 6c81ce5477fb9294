// Stand-in for Minecraft: a loot table read from data/<ns>/loot_table/<path>.json:
// pools with a number of rolls and conditions, weighted item entries with conditions.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;

public record LootTable(List<Pool> pools) {
    public static LootTable load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
        List<JsonObject> found = ResourceManager.getJsonStack(path);
        // Minecraft gives an empty table for an unknown id, while this throws.
        if (found.isEmpty()) throw new IllegalArgumentException("No loot table " + id);
        List<Pool> pools = new ArrayList<>();
        for (JsonElement pool : found.get(0).getAsJsonArray("pools")) {
            JsonObject p = pool.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            for (JsonElement entry : p.getAsJsonArray("entries")) {
                JsonObject e = entry.getAsJsonObject();
                // Only item entries are read, while Minecraft also accepts tag, nested table,
                // alternatives and empty entries.
                if (!"minecraft:item".equals(e.get("type").getAsString())) throw new JsonParseException("Unsupported entry " + e);
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(e.get("name").getAsString()));
                entries.add(new Entry(item, e.has("weight") ? e.get("weight").getAsInt() : 1, conditions(e)));
            }
            // Rolls must be a plain integer here, and bonus_rolls, functions and quality are
            // ignored, while Minecraft accepts number providers for rolls and applies all of
            // these.
            pools.add(new Pool(p.get("rolls").getAsInt(), conditions(p), entries));
        }
        return new LootTable(pools);
    }

    private static List<LootItemCondition> conditions(JsonObject json) {
        List<LootItemCondition> conditions = new ArrayList<>();
        JsonArray array = json.has("conditions") ? json.getAsJsonArray("conditions") : new JsonArray();
        array.forEach(c -> conditions.add(LootItemConditions.DIRECT_CODEC.decode(c)));
        return conditions;
    }

    /** Rolls every pool whose conditions pass; each roll picks one passing entry by weight. */
    public List<ItemStack> getRandomItems(LootContext context) {
        List<ItemStack> items = new ArrayList<>();
        for (Pool pool : pools) {
            if (!pool.conditions.stream().allMatch(c -> c.test(context))) continue;
            for (int roll = 0; roll < pool.rolls; roll++) {
                List<Entry> passing = pool.entries.stream().filter(e -> e.conditions.stream().allMatch(c -> c.test(context))).toList();
                int total = passing.stream().mapToInt(Entry::weight).sum();
                if (total == 0) continue;
                int pick = context.random().nextInt(total);
                for (Entry entry : passing) {
                    if ((pick -= entry.weight) < 0) {
                        items.add(new ItemStack(entry.item));
                        break;
                    }
                }
            }
        }
        return items;
    }

    record Pool(int rolls, List<LootItemCondition> conditions, List<Entry> entries) {
    }

    record Entry(Item item, int weight, List<LootItemCondition> conditions) {
    }
}
