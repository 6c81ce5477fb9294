package com.nortatix.nitwitscrankit.ai;

import com.google.common.collect.ImmutableList;
import com.mojang.datafixers.util.Pair;

import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.ai.behavior.GiveGiftToHero;
import net.minecraft.world.entity.ai.behavior.UpdateActivityFromSchedule;
import net.minecraft.world.entity.npc.Villager;

/** The nitwit behavior packages per activity. */
public final class NitwitPackages {
    private NitwitPackages() {}

    /** Core behaviors: work spot claims, prank and follow planning, pig riding, fleeing,
     *  antic planning and wobbling. */
    public static ImmutableList<Pair<Integer, ? extends BehaviorControl<? super Villager>>> core() {
        return ImmutableList.of(
                Pair.of(0, new FindWorkSpot()),
                Pair.of(0, new PlanPrank()),
                Pair.of(0, new RideSaddledPig()),
                Pair.of(0, new FleePigRider()),
                Pair.of(0, new FleeGolem()),
                Pair.of(0, new PlanFollow()),
                Pair.of(0, new PlanAntic()),
                Pair.of(0, new Wobble()));
    }

    /** Kids chase nitwit pig riders. */
    public static ImmutableList<Pair<Integer, ? extends BehaviorControl<? super Villager>>> kids() {
        // KidsChasePigRider checks for itself that the villager is a baby at play, so this package
        // does nothing for other villagers.
        return ImmutableList.of(Pair.of(0, new KidsChasePigRider()));
    }

    /** The work behavior plus vanilla's schedule upkeep. */
    public static ImmutableList<Pair<Integer, ? extends BehaviorControl<? super Villager>>> work() {
        return ImmutableList.of(
                Pair.of(0, new WorkAtSpot()),
                Pair.of(99, UpdateActivityFromSchedule.create()));
    }

    /** The prank behavior alone. */
    public static ImmutableList<Pair<Integer, ? extends BehaviorControl<? super Villager>>> prank() {
        return ImmutableList.of(Pair.of(0, new PerformPrank()));
    }

    /** Following an entity, plus vanilla's gifts to heroes. */
    public static ImmutableList<Pair<Integer, ? extends BehaviorControl<? super Villager>>> follow() {
        // Gifts to heroes run at priority 3, after following at 0.
        return ImmutableList.of(Pair.of(0, new FollowEntity()), Pair.of(3, new GiveGiftToHero(100)));
    }

    /** The antic behavior alone. */
    public static ImmutableList<Pair<Integer, ? extends BehaviorControl<? super Villager>>> antics() {
        return ImmutableList.of(Pair.of(0, new DoAntic()));
    }

}
