// Stand-in for Minecraft: a trigger whose criteria a player-predicate and a test match.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    private final Map<PlayerAdvancements, Set<Listener<T>>> players = new WeakHashMap<>();

    @Override
    public void addPlayerListener(PlayerAdvancements player, Listener<T> listener) {
        players.computeIfAbsent(player, p -> new HashSet<>()).add(listener);
    }

    /** Awards (and stops listening for) every criterion of this player's that matches. */
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        Set<Listener<T>> listeners = players.get(player.getAdvancements());
        if (listeners == null) return;
        List<Listener<T>> matched = new ArrayList<>();
        for (Listener<T> listener : listeners) {
            T instance = listener.trigger();
            if (instance.player().map(p -> p.matches(player)).orElse(true) && test.test(instance)) matched.add(listener);
        }
        // Drops each matched listener directly; in Minecraft the player's advancement progress
        // unregisters a listener once its criterion is granted.
        matched.forEach(listener -> {
            listeners.remove(listener);
            listener.run(player.getAdvancements());
        });
    }

    public interface SimpleInstance {
        Optional<ContextAwarePredicate> player();
    }
}
