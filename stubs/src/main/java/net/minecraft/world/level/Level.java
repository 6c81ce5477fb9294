// Stand-in for Minecraft: a world of placed blocks (air elsewhere), block entities per
// chunk, loaded chunks, entities, time, and a log of what a player would see or hear there.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    private final ResourceKey<Level> dimension;
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Set<Long> unloaded = new HashSet<>();
    private final List<String> log = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    /**
     * Fixed at false, whereas Minecraft's client-side levels return true.
     */
    public boolean isClientSide() { return false; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }

    /** What a player would have seen or heard here, oldest first. */
    public List<String> log() {
        return log;
    }

    public void log(String line) {
        log.add("[" + gameTime + "] " + line);
    }

    private static long chunkKey(int cx, int cz) {
        return (long) cx << 32 | cz & 0xFFFFFFFFL;
    }

    private static long chunkKey(BlockPos pos) {
        return chunkKey(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()));
    }

    /** Loads or unloads a chunk; chunks are loaded unless unloaded here. */
    public void setChunkLoaded(int cx, int cz, boolean loaded) {
        if (loaded) unloaded.remove(chunkKey(cx, cz));
        else unloaded.add(chunkKey(cx, cz));
    }

    public boolean isLoaded(BlockPos pos) {
        return !unloaded.contains(chunkKey(pos));
    }

    /** The chunk, or null when it isn't loaded. */
    public LevelChunk chunkIfLoaded(int cx, int cz) {
        long key = chunkKey(cx, cz);
        return unloaded.contains(key) ? null : chunks.computeIfAbsent(key, k -> new LevelChunk());
    }

    private LevelChunk chunk(BlockPos pos) {
        return chunks.computeIfAbsent(chunkKey(pos), k -> new LevelChunk());
    }

    protected List<BlockEntity> loadedBlockEntities() {
        List<BlockEntity> all = new ArrayList<>();
        chunks.forEach((key, chunk) -> {
            if (!unloaded.contains(key)) all.addAll(chunk.getBlockEntities().values());
        });
        return all;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = chunk(pos).getPlaced(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return chunk(pos).getBlockEntities().get(pos);
    }

    /** Places the state, keeping, replacing or dropping the block entity, and logs the change. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: no neighbour updates or client syncing happen here, as they would
        // in Minecraft.
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        LevelChunk chunk = chunk(pos);
        chunk.setPlaced(pos, state);
        BlockEntity be = chunk.getBlockEntities().get(pos);
        if (be != null && old.getBlock() != state.getBlock()) {
            chunk.getBlockEntities().remove(pos);
            be = null;
        }
        if (be != null) {
            be.setBlockState(state);
        } else if ((be = state.getBlock().newBlockEntity(pos, state)) != null) {
            be.setLevel(this);
            chunk.getBlockEntities().put(pos, be);
        }
        log("block " + pos + " is now " + state);
        state.getBlock().onPlace(state, this, pos, old);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /** Whether a neighbour gives this position a redstone signal. */
    public boolean hasNeighborSignal(BlockPos pos) {
        // Counts only each neighbour's own signal, ignoring direction and power passed through
        // solid blocks, unlike Minecraft.
        for (Direction dir : Direction.values()) {
            BlockState next = getBlockState(pos.relative(dir));
            if (next.getBlock().getSignal(next) > 0) return true;
        }
        return false;
    }

    /** Whether no block's collision shape overlaps the box. */
    public boolean noCollision(Entity entity, AABB box) {
        // Checks blocks only, each as one box; Minecraft also counts colliding entities and the
        // world border.
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX); x++)
            for (int y = Mth.floor(box.minY); y <= Mth.floor(box.maxY); y++)
                for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    AABB shape = getBlockState(pos).getCollisionShape(this, pos).at(x, y, z);
                    if (shape != null && shape.intersects(box)) return false;
                }
        return true;
    }

    /** Adds the entity after posting EntityJoinLevelEvent; false when the event was cancelled. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        // Adds even a removed or already added entity, where Minecraft's server level refuses
        // both.
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> test) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && test.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> test) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && test.test(e));
    }

    public abstract List<? extends Player> players();

    /** The nearest player within the distance (any distance when negative) that passes the test. */
    public Player getNearestPlayer(double x, double y, double z, double distance, Predicate<Entity> test) {
        Vec3 at = new Vec3(x, y, z);
        // A null test throws here, where Minecraft treats it as accepting every player.
        return players().stream()
                .filter(p -> test.test(p) && (distance < 0 || p.distanceToSqr(at) < distance * distance))
                .min(Comparator.comparingDouble(p -> p.distanceToSqr(at))).orElse(null);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, float volume, float pitch) {
        // Only logs the sound; volume, pitch and the excluded player are ignored, where Minecraft
        // sends it to nearby players except that one.
        log("sound " + sound.location() + " at " + new Vec3(x, y, z));
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, volume, pitch);
    }
}
