// Stand-in for Minecraft: a server running one world: it loads the mods, loads each
// mod's SERVER config from <world>/serverconfig, holds the overworld and the nether, ticks them, and on stop posts
// ServerStoppingEvent, saves the levels' data and the time (level.dat) and unloads the configs.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Path levelDat;

    /** Starts the world saved in (or new to) this folder. */
    public MinecraftServer(Path worldDir) {
        ModLoader.load();
        serverConfigs().forEach(c -> c.spec().load(worldDir.resolve("serverconfig").resolve(c.fileName())));
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldDir.resolve("data")));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldDir.resolve("DIM-1/data")));
        levelDat = worldDir.resolve("level.dat");
        try {
            CompoundTag data = Files.exists(levelDat) ? NbtIo.read(levelDat) : new CompoundTag();
            levels.values().forEach(level -> level.setTime(data.getLong("Time"), data.getLong("DayTime")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    /** One game tick of every level. */
    public void tick() {
        levels.values().forEach(ServerLevel::tick);
    }

    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        levels.values().forEach(level -> level.getDataStorage().save());
        CompoundTag data = new CompoundTag();
        data.putLong("Time", overworld().getGameTime());
        data.putLong("DayTime", overworld().getDayTime());
        try {
            NbtIo.write(data, levelDat);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        serverConfigs().forEach(c -> c.spec().unload());
    }

    private static Stream<ModConfig> serverConfigs() {
        return ModList.get().getMods().stream().flatMap(mod -> mod.getConfigs().stream()).filter(c -> c.type() == ModConfig.Type.SERVER);
    }
}
