// Stand-in for Minecraft: an advancement trigger, with per-player listeners.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

import net.minecraft.server.PlayerAdvancements;

public interface CriterionTrigger<T> {
    Codec<T> codec();

    void addPlayerListener(PlayerAdvancements player, Listener<T> listener);

    /** A criterion of an advancement waiting for this trigger. */
    record Listener<T>(T trigger, String advancement) {
        public void run(PlayerAdvancements player) {
            player.award(advancement);
        }
    }
}
