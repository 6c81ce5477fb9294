package com.nortatix.nitwitscrankit;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Custom advancement trigger: matches when a player witnesses nitwit mischief,
 * or when it happens to them. The {@code kind} field lets advancements demand
 * a specific kind such as "bonk".
 */
public class NitwitMischiefTrigger
        extends SimpleCriterionTrigger<NitwitMischiefTrigger.TriggerInstance> {

    /**
     * Players strictly closer than 16 blocks to the nitwit count as witnesses.
     */
    private static final double WITNESS_DISTANCE = 16.0;

    /**
     * These strings are compared exactly, case included, with the "kind" field in advancement
     * files. Renaming one breaks every advancement that names it.
     */
    public static final String BONK = "bonk";
    public static final String CRANK = "crank";
    public static final String DIZZY = "dizzy";
    public static final String VILLAGE_BELL = "village_bell";
    public static final String PIG_RIDE = "pig_ride";
    public static final String HERO_FOLLOW = "hero_follow";

    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    /** Fires the trigger for every player within witness distance of the nitwit. */
    public static void witness(ServerLevel level, Entity nitwit, String kind) {
        // Only players in this level are checked, so players in other dimensions never witness.
        for (ServerPlayer player : level.players()) {
            if (player.closerThan(nitwit, WITNESS_DISTANCE)) {
                award(player, kind);
            }
        }
    }

    /** Fires the trigger for an explicit player. */
    public static void award(ServerPlayer player, String kind) {
        NitwitsCrankIt.NITWIT_MISCHIEF.get().trigger(player, instance -> instance.matches(kind));
    }

    public record TriggerInstance(
            Optional<ContextAwarePredicate> player,
            Optional<String> kind) implements SimpleInstance {

        /**
         * Both fields are optional, so a criterion with no conditions is valid and fires on any
         * mischief by any player.
         */
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                Codec.STRING.optionalFieldOf("kind").forGetter(TriggerInstance::kind)
        ).apply(instance, TriggerInstance::new));

        /** An absent {@code kind} matches any mischief. */
        boolean matches(String eventKind) {
            // The match is exact and case-sensitive: "Bonk" does not match "bonk".
            return kind.isEmpty() || kind.get().equals(eventKind);
        }
    }
}
