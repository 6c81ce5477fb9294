/*
 * Builds a server world in a directory and lays a 49 by 49 stone floor at y 63, from -24 to 24. It
 * offers helpers to place blocks, spawn villagers and players one block above the floor, tick the
 * server and search its log. Settings are written as a TOML file before the server is built from
 * the directory. restart stops the server and builds a new one on the same directory, so saved
 * state carries over. Every helper works on the level field, so after restart callers must switch
 * to the returned world.
 */
package com.nortatix.nitwitscrankit;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** A world on the stand-in host for the tests: a stone floor at y 63, things placed on it, ticks run. */
public final class TestWorld {
    public final Path dir;
    public final MinecraftServer server;
    public final ServerLevel level;

    private TestWorld(Path dir) {
        this.dir = dir;
        // The level is the new server's overworld, so config files must exist before this
        // constructor runs.
        this.server = new MinecraftServer(dir);
        this.level = server.overworld();
    }

    /** Starts a world with a 24-block stone floor, after writing the given "group.key = value" settings to its
     *  server config. */
    public static TestWorld start(Path dir, String... settings) {
        // Without settings no config file is written, and whatever the directory already holds is
        // left as it is.
        if (settings.length > 0) writeConfig(dir, settings);
        TestWorld world = new TestWorld(dir);
        // Anything spawned by add stands at y 64 on this floor.
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) world.place(new BlockPos(x, 63, z), Blocks.STONE);
        }
        return world;
    }

    /** Stops this world and starts it again from what it saved. */
    public TestWorld restart() {
        // The old server is stopped before the new one opens the same directory. The floor is not
        // laid again, so it must come from the save.
        server.stop();
        return new TestWorld(dir);
    }

    public static void writeConfig(Path dir, String... settings) {
        // Groups settings by the text before the first dot, keeping the order in which groups
        // first appear. A setting with no dot makes substring(0, -1) throw
        // StringIndexOutOfBoundsException.
        Map<String, List<String>> groups = new LinkedHashMap<>();
        for (String setting : settings) {
            int dot = setting.indexOf('.');
            groups.computeIfAbsent(setting.substring(0, dot), g -> new ArrayList<>()).add(setting.substring(dot + 1));
        }
        StringBuilder toml = new StringBuilder();
        // Each group becomes a [group] header followed by its keys. For example, bellPrank.chance
        // = 1.0 and bellPrank.enabled = false give [bellPrank], chance = 1.0 and enabled = false
        // on three lines.
        groups.forEach((group, lines) -> toml.append('[').append(group).append("]\n").append(String.join("\n", lines)).append('\n'));
        try {
            Files.createDirectories(dir.resolve("serverconfig"));
            // Overwrites any earlier file of that name in serverconfig.
            Files.writeString(dir.resolve("serverconfig/nitwits_crank_it-server.toml"), toml);
        } catch (IOException e) {
            // Wrapped so that callers need not declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    public void place(BlockPos pos, Block block) {
        // UPDATE_ALL sends neighbour updates and notifies clients.
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    public <T extends Entity> T add(T entity, double x, double z) {
        // Centres the entity on block column (x, z) at y 64, just above the floor.
        entity.setPos(x + 0.5, 64, z + 0.5);
        level.addFreshEntity(entity);
        return entity;
    }

    public Villager villager(VillagerProfession profession, double x, double z) {
        Villager villager = new Villager(level);
        // The profession is set before the villager is added to the level.
        villager.setVillagerData(villager.getVillagerData().setProfession(profession));
        return add(villager, x, z);
    }

    public Villager nitwit(double x, double z) {
        return villager(VillagerProfession.NITWIT, x, z);
    }

    public static void meetingPoint(Villager villager, BlockPos pos) {
        villager.getBrain().setMemory(MemoryModuleType.MEETING_POINT, GlobalPos.of(Level.OVERWORLD, pos));
    }

    /** A player who listens for the mischief trigger with this kind (null: any), as advancement "kind". */
    public ServerPlayer player(double x, double z, String... kinds) {
        // Each kind becomes an advancement named after it, whose single criterion is the
        // nitwit_mischief trigger with that kind.
        ServerPlayer player = add(new ServerPlayer(level, "Steve"), x, z);
        for (String kind : kinds) {
            player.getAdvancements().listen(kind, "{\"trigger\": \"nitwits_crank_it:nitwit_mischief\", \"conditions\": {\"kind\": \"" + kind + "\"}}");
        }
        return player;
    }

    public void run(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Runs until the condition holds, failing after maxTicks; the ticks it took. */
    public int until(int maxTicks, BooleanSupplier done) {
        for (int ticks = 0; ; ticks++) {
            // The condition is checked before each tick, so a condition that is already true
            // returns 0 without ticking. With maxTicks 500, the test fails once 500 ticks have run
            // and the condition still does not hold.
            if (done.getAsBoolean()) return ticks;
            assertTrue(ticks < maxTicks, "not within " + maxTicks + " ticks");
            run(1);
        }
    }

    /** Log lines containing the text. */
    public long seen(String text) {
        // Counts lines, not occurrences, so a line that mentions the text twice counts once.
        return level.log().stream().filter(line -> line.contains(text)).count();
    }
}
