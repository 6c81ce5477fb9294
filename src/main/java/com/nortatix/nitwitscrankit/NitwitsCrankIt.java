/*
 * Registers the mod's content and wires it to the loader. Four deferred registers (brain memory
 * types, schedule activities, a loot condition type and an advancement trigger) get their holders
 * as static fields when the class loads, and the constructor attaches each register to the mod
 * event bus so the entries are actually added during registration. Every memory type is built with
 * an empty codec, so none of these memories is written to disk; they hold per-villager state that
 * is lost when the entity is reloaded. The constructor also registers the server config and puts
 * gameplay event handlers on the game bus.
 */
package com.nortatix.nitwitscrankit;

import com.nortatix.nitwitscrankit.ai.Antic;
import com.nortatix.nitwitscrankit.ai.FollowTarget;
import com.nortatix.nitwitscrankit.ai.GolemChase;
import com.nortatix.nitwitscrankit.ai.PrankTarget;
import com.nortatix.nitwitscrankit.ai.WhistleTracker;
import com.nortatix.nitwitscrankit.ai.WorkSpot;

import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The loader finds this class through the id and constructs it, passing in the mod event bus and
 * the container.
 */
@Mod(NitwitsCrankIt.MOD_ID)
public class NitwitsCrankIt {
    /**
     * The activity names below spell out this namespace literally, so changing the id means
     * changing those strings too.
     */
    public static final String MOD_ID = "nitwits_crank_it";

    /**
     * Nothing in these registers is usable until register(modBus) in the constructor has run and
     * the registry event has fired; calling get() on a holder earlier fails.
     */
    private static final DeferredRegister<MemoryModuleType<?>> MEMORY_TYPES =
            DeferredRegister.create(Registries.MEMORY_MODULE_TYPE, MOD_ID);

    private static final DeferredRegister<Activity> ACTIVITIES =
            DeferredRegister.create(Registries.ACTIVITY, MOD_ID);

    private static final DeferredRegister<LootItemConditionType> LOOT_CONDITIONS =
            DeferredRegister.create(Registries.LOOT_CONDITION_TYPE, MOD_ID);

    private static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
            DeferredRegister.create(Registries.TRIGGER_TYPE, MOD_ID);

    public static final DeferredHolder<MemoryModuleType<?>, MemoryModuleType<WorkSpot>> WORK_SPOT =
            MEMORY_TYPES.register("work_spot", () -> new MemoryModuleType<>(Optional.empty()));

    public static final DeferredHolder<MemoryModuleType<?>, MemoryModuleType<Map<BlockPos, Long>>> UNREACHABLE_SPOTS =
            MEMORY_TYPES.register("unreachable_spots", () -> new MemoryModuleType<>(Optional.empty()));

    public static final DeferredHolder<MemoryModuleType<?>, MemoryModuleType<PrankTarget>> PRANK_TARGET =
            MEMORY_TYPES.register("prank_target", () -> new MemoryModuleType<>(Optional.empty()));

    public static final DeferredHolder<MemoryModuleType<?>, MemoryModuleType<Map<PrankTarget.Kind, Long>>> PRANK_COOLDOWNS =
            MEMORY_TYPES.register("prank_cooldowns", () -> new MemoryModuleType<>(Optional.empty()));

    public static final DeferredHolder<MemoryModuleType<?>, MemoryModuleType<Antic>> ANTIC =
            MEMORY_TYPES.register("antic", () -> new MemoryModuleType<>(Optional.empty()));

    /**
     * Used as a flag: only whether a value is present matters, since Unit carries no data.
     */
    public static final DeferredHolder<MemoryModuleType<?>, MemoryModuleType<Unit>> DIZZY =
            MEMORY_TYPES.register("dizzy", () -> new MemoryModuleType<>(Optional.empty()));

    public static final DeferredHolder<MemoryModuleType<?>, MemoryModuleType<IronGolem>> CHASED_BY =
            MEMORY_TYPES.register("chased_by", () -> new MemoryModuleType<>(Optional.empty()));

    public static final DeferredHolder<MemoryModuleType<?>, MemoryModuleType<FollowTarget>> FOLLOW_TARGET =
            MEMORY_TYPES.register("follow_target", () -> new MemoryModuleType<>(Optional.empty()));

    /**
     * The id string repeats the mod namespace by hand rather than building it from MOD_ID.
     */
    public static final DeferredHolder<Activity, Activity> PRANK =
            ACTIVITIES.register("prank", () -> new Activity("nitwits_crank_it:prank"));

    public static final DeferredHolder<Activity, Activity> FOLLOW =
            ACTIVITIES.register("follow", () -> new Activity("nitwits_crank_it:follow"));

    public static final DeferredHolder<Activity, Activity> ANTICS =
            ACTIVITIES.register("antics", () -> new Activity("nitwits_crank_it:antics"));

    // Loot condition that gates junk gifts on the server config.
    public static final DeferredHolder<LootItemConditionType, LootItemConditionType> JUNK_GIFTS_ENABLED =
            LOOT_CONDITIONS.register("junk_gifts_enabled",
                    () -> new LootItemConditionType(JunkGiftsEnabled.CODEC));

    /**
     * NitwitMischiefTrigger.award calls trigger() on get(), so this must stay registered with
     * that type.
     */
    public static final DeferredHolder<CriterionTrigger<?>, NitwitMischiefTrigger> NITWIT_MISCHIEF =
            TRIGGERS.register("nitwit_mischief", NitwitMischiefTrigger::new);

    /**
     * Each register must be hooked to the mod bus here, during construction; a holder whose
     * register is left off would never be bound.
     */
    public NitwitsCrankIt(IEventBus modBus, ModContainer container) {
        MEMORY_TYPES.register(modBus);
        ACTIVITIES.register(modBus);
        LOOT_CONDITIONS.register(modBus);
        TRIGGERS.register(modBus);

        // A SERVER config is loaded per world when a server starts, so values such as the particle
        // chance are only readable while a world is running.
        container.registerConfig(ModConfig.Type.SERVER, Config.SPEC);

        // Gameplay event handlers go on the game bus, not the mod bus.
        NeoForge.EVENT_BUS.register(AnvilBonk.class);
        NeoForge.EVENT_BUS.register(GolemChase.class);
        NeoForge.EVENT_BUS.register(WhistleTracker.class);
    }
}
