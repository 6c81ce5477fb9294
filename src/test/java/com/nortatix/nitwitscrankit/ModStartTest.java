/*
 * Starts a test world and checks that loading the mod registers its brain memory types,
 * activities, loot condition and advancement trigger under the mod's namespace. It also checks
 * that its one config is of the SERVER type, and that game-bus handlers act on a joining iron
 * golem and on a farmer hit by an anvil. A second test reads the TOML file the server writes,
 * shows that values cannot be read once the server stops, and restarts after editing the file: a
 * value in range is kept, one out of range goes back to its default and the file is rewritten.
 */
package com.nortatix.nitwitscrankit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod starts and registers, and its SERVER config. */
class ModStartTest {
    @TempDir
    Path dir;

    private static ResourceLocation id(String path) {
        // Every id the tests look up lives under the mod's own namespace.
        return ResourceLocation.fromNamespaceAndPath(NitwitsCrankIt.MOD_ID, path);
    }

    @Test
    void loadingRegistersEverythingAndHooksTheGameBus() {
        TestWorld world = TestWorld.start(dir);
        for (String memory : List.of("work_spot", "unreachable_spots", "prank_target", "prank_cooldowns", "antic", "dizzy",
                "chased_by", "follow_target")) {
            // The memory name is the failure message, so a failure shows which registration is
            // missing.
            assertTrue(BuiltInRegistries.MEMORY_MODULE_TYPE.containsKey(id(memory)), memory);
        }
        // assertSame, not just containsKey: the registry must hold the very instance the mod's
        // holder returns.
        assertSame(NitwitsCrankIt.WORK_SPOT.get(), BuiltInRegistries.MEMORY_MODULE_TYPE.get(id("work_spot")));
        assertSame(NitwitsCrankIt.PRANK.get(), BuiltInRegistries.ACTIVITY.get(id("prank")));
        assertSame(NitwitsCrankIt.FOLLOW.get(), BuiltInRegistries.ACTIVITY.get(id("follow")));
        assertSame(NitwitsCrankIt.ANTICS.get(), BuiltInRegistries.ACTIVITY.get(id("antics")));
        assertSame(NitwitsCrankIt.JUNK_GIFTS_ENABLED.get(), BuiltInRegistries.LOOT_CONDITION_TYPE.get(id("junk_gifts_enabled")));
        assertSame(NitwitsCrankIt.NITWIT_MISCHIEF.get(), BuiltInRegistries.TRIGGER_TYPES.get(id("nitwit_mischief")));
        // Only the container's first config is checked, and it must be the SERVER type.
        assertEquals(ModConfig.Type.SERVER, ModList.get().getModContainerById(NitwitsCrankIt.MOD_ID).orElseThrow()
                .getConfigs().get(0).type());

        // Game-bus events reach the handlers: a joining golem gets its chase goal, a bonked farmer turns nitwit
        // (the whistle tracker's tick and stop handlers are shown in PrankRulesTest).
        IronGolem golem = world.add(new IronGolem(world.level), 3, 3);
        assertEquals(1, golem.goalSelector.getAvailableGoals().size());
        Villager farmer = world.villager(VillagerProfession.FARMER, 0, 0);
        farmer.hurt(new DamageSource(DamageTypes.FALLING_ANVIL), 4);
        assertSame(VillagerProfession.NITWIT, farmer.getVillagerData().getProfession());
        // The server is stopped at the end, as the other tests do before starting a new world.
        world.server.stop();
    }

    @Test
    void serverConfigIsWrittenReadAndCorrected() throws Exception {
        TestWorld world = TestWorld.start(dir);
        // The config file is written under the world's serverconfig folder in the temp directory.
        Path file = dir.resolve("serverconfig/nitwits_crank_it-server.toml");
        String written = Files.readString(file);
        for (String line : List.of("[workSpots]", "searchRadius = 16", "[handCranks]", "maxNitwitsPerCrank = 3",
                "[anvilBonk]", "spareExperiencedVillagers = true",
                "#Horizontal distance (in blocks) a nitwit searches for hand cranks, turntables and desk bells.")) {
            assertTrue(written.contains(line), line);
        }
        world.server.stop();
        // After the stop, reading a value throws IllegalStateException, so config values are only
        // readable while a server has them loaded.
        assertThrows(IllegalStateException.class, Config.SEARCH_RADIUS::get);

        // 5 is an accepted value, while 500 lies outside the search radius's allowed range.
        Files.writeString(file, written.replace("maxNitwitsPerCrank = 3", "maxNitwitsPerCrank = 5")
                .replace("searchRadius = 16", "searchRadius = 500"));
        TestWorld.start(dir);
        assertEquals(5, Config.MAX_NITWITS_PER_CRANK.get());
        // The out-of-range 500 is replaced by the default 16, both in memory and in the rewritten
        // file.
        assertEquals(16, Config.SEARCH_RADIUS.get());
        assertTrue(Files.readString(file).contains("searchRadius = 16"));
    }
}
