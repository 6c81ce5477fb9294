package com.nortatix.nitwitscrankit;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Hit 'em with the anvil: any villager that survives a falling anvil drops its profession,
 * losing the job and (with it) the trades.
 *
 * <p>Villagers that have already traded with a player are locked into their profession and
 * shrug off the anvil when that option is enabled.
 */
public final class AnvilBonk {
    private AnvilBonk() {
    }

    @SubscribeEvent
    public static void onDamaged(LivingDamageEvent.Post event) {
        if (!Config.ANVIL_BONK_ENABLED.get()) {
            return;
        }
        // Post runs after the damage is applied, so isAlive() leaves out villagers the anvil
        // killed, and the ServerLevel check keeps the change server-side.
        if (!(event.getEntity() instanceof Villager villager)
                || !(villager.level() instanceof ServerLevel level)
                || !villager.isAlive()
                || !event.getSource().is(DamageTypes.FALLING_ANVIL)) {
            return;
        }

        VillagerData data = villager.getVillagerData();
        if (data.getProfession() == VillagerProfession.NITWIT) {
            return; // already a nitwit, nothing to lose
        }
        // Zero experience means the villager has never been traded with, so it can still be
        // changed.
        if (Config.ANVIL_BONK_SPARES_EXPERIENCED.get() && villager.getVillagerXp() > 0) {
            return; // vanilla profession locking: traded villagers don't forget their job
        }

        // job gone, trades gone: a brand-new nitwit
        villager.setTradingPlayer(null);
        // releasePoi finds the site through the brain memory, so both releases must run before the
        // memories are erased below.
        villager.releasePoi(MemoryModuleType.JOB_SITE);
        villager.releasePoi(MemoryModuleType.POTENTIAL_JOB_SITE);
        villager.getBrain().eraseMemory(MemoryModuleType.JOB_SITE);
        villager.getBrain().eraseMemory(MemoryModuleType.POTENTIAL_JOB_SITE);
        villager.setVillagerXp(0);
        villager.setVillagerData(data.setProfession(VillagerProfession.NITWIT).setLevel(1));

        villager.playSound(SoundEvents.VILLAGER_NO, 1.0f, 0.8f);
        NitwitMischiefTrigger.witness(level, villager, NitwitMischiefTrigger.BONK);
    }
}
