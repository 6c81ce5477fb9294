/*
 * Reworks the villager brain so that nitwits get their own work, prank, follow and antics
 * activities and babies get an extra core package. Extra memory types are appended to the brain
 * provider so the added behaviors have slots to read and write. When brain goals are registered, a
 * nitwit's work activity is swapped for the mod's package and more activities are added at the
 * end. A villager-data change that flips nitwit status triggers a brain refresh so the goals are
 * rebuilt for the new profession.
 */
package com.nortatix.nitwitscrankit.mixin;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.nortatix.nitwitscrankit.NitwitsCrankIt;
import com.nortatix.nitwitscrankit.ai.NitwitPackages;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.datafixers.util.Pair;

import java.util.Collection;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.schedule.Activity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Villager.class)
public abstract class VillagerMixin {

    // Nitwit state captured before setVillagerData, compared afterwards to decide on a brain refresh
    @Unique
    private boolean nitwitsCrankIt$wasNitwit;

    @Shadow
    public abstract VillagerData getVillagerData();

    @Shadow
    public abstract void refreshBrain(ServerLevel level);

    @ModifyArg(
            method = "brainProvider",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/ai/Brain;provider(Ljava/util/Collection;Ljava/util/Collection;)Lnet/minecraft/world/entity/ai/Brain$Provider;"),
            index = 0)
    private Collection<? extends MemoryModuleType<?>> nitwitsCrankIt$addMemoryTypes(Collection<? extends MemoryModuleType<?>> memoryTypes) {
        // Keeps the vanilla memory types first and appends the eight mod types, so the brain built
        // from this provider has a slot for each memory the added behaviors use.
        return ImmutableList.<MemoryModuleType<?>>builder()
                .addAll(memoryTypes)
                .add(NitwitsCrankIt.WORK_SPOT.get(),
                        NitwitsCrankIt.UNREACHABLE_SPOTS.get(),
                        NitwitsCrankIt.PRANK_TARGET.get(),
                        NitwitsCrankIt.PRANK_COOLDOWNS.get(),
                        NitwitsCrankIt.FOLLOW_TARGET.get(),
                        NitwitsCrankIt.ANTIC.get(),
                        NitwitsCrankIt.DIZZY.get(),
                        NitwitsCrankIt.CHASED_BY.get())
                .build();
    }

    /**
     * Each addActivityWithConditions call in registerBrainGoals passes through here; only WORK on
     * a nitwit is changed, and every other call goes through with its arguments untouched.
     */
    @WrapOperation(
            method = "registerBrainGoals",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/ai/Brain;addActivityWithConditions(Lnet/minecraft/world/entity/schedule/Activity;Lcom/google/common/collect/ImmutableList;Ljava/util/Set;)V"))
    private void nitwitsCrankIt$replaceNitwitWork(
            Brain<Villager> brain,
            Activity activity,
            ImmutableList<? extends Pair<Integer, ? extends BehaviorControl<? super Villager>>> behaviors,
            Set<Pair<MemoryModuleType<?>, MemoryStatus>> conditions,
            Operation<Void> original) {
        if (activity == Activity.WORK && nitwitsCrankIt$isNitwit()) {
            // The vanilla work behaviors and conditions are dropped, and the nitwit work activity
            // is gated on a WORK_SPOT memory being present, so without one the brain cannot enter
            // WORK.
            original.call(brain, activity, NitwitPackages.work(),
                    ImmutableSet.of(Pair.of(NitwitsCrankIt.WORK_SPOT.get(), MemoryStatus.VALUE_PRESENT)));
        } else {
            original.call(brain, activity, behaviors, conditions);
        }
    }

    /**
     * Runs at the end of registerBrainGoals, after the vanilla activities have been registered.
     */
    @Inject(method = "registerBrainGoals", at = @At("TAIL"))
    private void nitwitsCrankIt$addNitwitBehaviors(Brain<Villager> brain, CallbackInfo ci) {
        // Adult nitwits get the mod core package plus three activities, each entered only while
        // its own memory holds a value; a baby of any profession, nitwits included, takes the
        // second branch and gets only the kids package.
        if (nitwitsCrankIt$isNitwit() && !((Villager) (Object) this).isBaby()) {
            brain.addActivity(Activity.CORE, NitwitPackages.core());
            brain.addActivityWithConditions(NitwitsCrankIt.PRANK.get(), NitwitPackages.prank(),
                    ImmutableSet.of(Pair.of(NitwitsCrankIt.PRANK_TARGET.get(), MemoryStatus.VALUE_PRESENT)));
            brain.addActivityWithConditions(NitwitsCrankIt.FOLLOW.get(), NitwitPackages.follow(),
                    ImmutableSet.of(Pair.of(NitwitsCrankIt.FOLLOW_TARGET.get(), MemoryStatus.VALUE_PRESENT)));
            brain.addActivityWithConditions(NitwitsCrankIt.ANTICS.get(), NitwitPackages.antics(),
                    ImmutableSet.of(Pair.of(NitwitsCrankIt.ANTIC.get(), MemoryStatus.VALUE_PRESENT)));
        } else if (((Villager) (Object) this).isBaby()) {
            brain.addActivity(Activity.CORE, NitwitPackages.kids());
        }
    }

    @Inject(method = "setVillagerData", at = @At("HEAD"))
    private void nitwitsCrankIt$rememberWasNitwit(VillagerData data, CallbackInfo ci) {
        // Records the status before the new data is applied; the flag only matters between this
        // hook and the tail hook below.
        nitwitsCrankIt$wasNitwit = nitwitsCrankIt$isNitwit();
    }

    @Inject(method = "setVillagerData", at = @At("TAIL"))
    private void nitwitsCrankIt$refreshOnNitwitChange(VillagerData data, CallbackInfo ci) {
        Villager self = (Villager) (Object) this;
        // Refreshes only when nitwit status actually flips, for example a nitwit becoming a
        // farmer; a level-only change leaves both sides equal. A client-side villager has no
        // ServerLevel, so it is never refreshed here. Because refreshBrain re-runs
        // registerBrainGoals, the hooks above apply again for the new profession.
        if (nitwitsCrankIt$wasNitwit != nitwitsCrankIt$isNitwit() && self.level() instanceof ServerLevel level) {
            this.refreshBrain(level);
        }
    }

    @Unique
    private boolean nitwitsCrankIt$isNitwit() {
        // Compares by reference against the registered NITWIT profession.
        return getVillagerData().getProfession() == VillagerProfession.NITWIT;
    }
}
