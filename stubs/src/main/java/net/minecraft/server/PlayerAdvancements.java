// Stand-in for Minecraft: a player's advancements: criteria read from advancement JSON
// listen on their trigger until awarded.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Set<String> done = new HashSet<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    /** Listens for a criterion given as JSON: {"trigger": "ns:id", "conditions": {...}}. */
    public void listen(String advancement, String criterionJson) {
        JsonObject criterion = JsonParser.parseString(criterionJson).getAsJsonObject();
        ResourceLocation id = ResourceLocation.parse(criterion.get("trigger").getAsString());
        CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.get(id);
        if (trigger == null) throw new IllegalArgumentException("Unknown trigger " + id);
        listen(trigger, advancement, criterion.has("conditions") ? criterion.getAsJsonObject("conditions") : new JsonObject());
    }

    private <T> void listen(CriterionTrigger<T> trigger, String advancement, JsonObject conditions) {
        trigger.addPlayerListener(this, new CriterionTrigger.Listener<>(trigger.codec().decode(conditions), advancement));
    }

    /**
     * Marks the whole advancement done and only logs it, whereas Minecraft awards one criterion
     * and grants the advancement only once its requirements are met.
     */
    public void award(String advancement) {
        done.add(advancement);
        player.level().log(player + " has made the advancement " + advancement);
    }

    public boolean isDone(String advancement) {
        return done.contains(advancement);
    }
}
