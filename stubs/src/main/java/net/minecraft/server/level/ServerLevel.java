// Stand-in for Minecraft: a level on the server: ticking, players, particles, saved data.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final PoiManager poiManager = new PoiManager();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir) {
        super(dimension);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir);
    }

    public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public PoiManager getPoiManager() { return poiManager; }

    /** The game time and the time of day, as saved with the world. */
    public void setTime(long gameTime, long dayTime) {
        this.gameTime = gameTime;
        this.dayTime = dayTime;
    }

    @Override
    public List<ServerPlayer> players() {
        return entities.stream().filter(e -> e instanceof ServerPlayer && e.isAlive()).map(ServerPlayer.class::cast).toList();
    }

    /**
     * Only logs and returns the count, unlike Minecraft, which sends the particles to nearby
     * players and returns how many players they went to.
     */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        log("particle " + type.name() + " x" + count + " at " + new Vec3(x, y, z));
        return count;
    }

    /** One game tick: time moves on, loaded block entities and entities tick, then LevelTickEvent.Post is posted. */
    public void tick() {
        gameTime++;
        // Day time always advances here, whereas Minecraft advances it only while the daylight
        // cycle game rule is on.
        dayTime++;
        loadedBlockEntities().forEach(BlockEntity::tick);
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.isAlive() && isLoaded(entity.blockPosition())) entity.tick();
        }
        entities.removeIf(e -> !e.isAlive());
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }
}
