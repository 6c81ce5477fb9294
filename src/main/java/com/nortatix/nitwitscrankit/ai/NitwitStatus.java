/*
 * Derives the translation key shown for a nitwit from its brain state, checking in a fixed
 * priority: a chasing golem, the dizzy memory, pig riding, then the prank, antics, follow and work
 * activities. The activity cases build the key from their memory's kind, so a prank on a DESK_BELL
 * target yields nitwits_crank_it.status.pranking.desk_bell. Null means no status: the villager is
 * not a nitwit, no case applies, or the matching activity lacks its memory.
 */
package com.nortatix.nitwitscrankit.ai;

import com.nortatix.nitwitscrankit.NitwitsCrankIt;

import java.util.Locale;

import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Translation keys describing what a nitwit is currently doing.
 */
public final class NitwitStatus {
    private static final String PREFIX = "nitwits_crank_it.status.";

    private NitwitStatus() {
    }

    /**
     * The translation key for the nitwit's current leisure state, or null when it's not a nitwit or
     * not doing anything worth showing.
     */
    public static @Nullable String translationKey(Villager villager) {
        if (!NitwitAi.isNitwit(villager)) {
            return null;
        }
        Brain<Villager> brain = villager.getBrain();
        // Order decides the result when states overlap: a nitwit that is both chased and dizzy
        // reports fleeing_golem, because the first matching check returns.
        if (GolemChase.chaserOf(villager) != null) {
            return PREFIX + "fleeing_golem";
        }
        if (brain.hasMemoryValue(NitwitsCrankIt.DIZZY.get())) {
            return PREFIX + "dizzy";
        }
        if (NitwitAi.isPigRider(villager)) {
            return PREFIX + "riding_pig";
        }
        // An active activity whose memory is missing returns null at once instead of falling
        // through to the later activity checks.
        if (brain.isActive(NitwitsCrankIt.PRANK.get())) {
            return brain.getMemory(NitwitsCrankIt.PRANK_TARGET.get())
                    .map(target -> PREFIX + "pranking." + target.kind().name().toLowerCase(Locale.ROOT))
                    .orElse(null);
        }
        if (brain.isActive(NitwitsCrankIt.ANTICS.get())) {
            return brain.getMemory(NitwitsCrankIt.ANTIC.get())
                    .map(antic -> PREFIX + "antic." + antic.kind().name().toLowerCase(Locale.ROOT))
                    .orElse(null);
        }
        if (brain.isActive(NitwitsCrankIt.FOLLOW.get())) {
            return brain.getMemory(NitwitsCrankIt.FOLLOW_TARGET.get())
                    .map(target -> PREFIX + "following." + target.kind().name().toLowerCase(Locale.ROOT))
                    .orElse(null);
        }
        // A work spot reports heading_to_work until the nitwit is at it: within reach of a hand
        // crank's center, or standing on the turntable's own position.
        if (brain.isActive(Activity.WORK)) {
            return brain.getMemory(NitwitsCrankIt.WORK_SPOT.get())
                    .map(spot -> switch (spot.kind()) {
                        // REACH_SQR is 2.5 squared, so the nitwit counts as cranking within 2.5
                        // blocks of the crank's center. That matches the bell reach in PerformPrank.
                        case HAND_CRANK -> villager.distanceToSqr(Vec3.atCenterOf(spot.pos())) <= WorkAtSpot.REACH_SQR
                                ? PREFIX + "cranking"
                                : PREFIX + "heading_to_work";
                        case TURNTABLE -> NitwitAi.isStandingOn(villager, spot.pos())
                                ? PREFIX + "riding_turntable"
                                : PREFIX + "heading_to_work";
                    })
                    .orElse(null);
        }
        return null;
    }
}
