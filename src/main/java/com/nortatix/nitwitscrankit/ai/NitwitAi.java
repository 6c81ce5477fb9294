package com.nortatix.nitwitscrankit.ai;

import com.nortatix.nitwitscrankit.Config;
import com.nortatix.nitwitscrankit.NitwitsCrankIt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.entity.schedule.Schedule;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Helpers shared by the nitwit behaviors. */
final class NitwitAi {
    private NitwitAi() {}

    static boolean isNitwit(Villager villager) {
        return !villager.isBaby() && villager.getVillagerData().getProfession() == VillagerProfession.NITWIT;
    }

    static Activity scheduledActivity(Villager villager) {
        // Day time keeps counting past one day. The remainder gives the tick within the day, for
        // example 50000 gives 2000.
        long time = villager.level().getDayTime() % 24000L;
        return villager.getBrain().getSchedule().getActivityAt((int) time);
    }

    static boolean isWorkTime(Villager villager) {
        return scheduledActivity(villager) == Activity.WORK;
    }

    /** Play time as the vanilla baby schedule has it, unless this villager's own schedule says work. */
    static boolean isPlayTime(Villager villager) {
        // The same tick of the day is looked up in the vanilla baby schedule, whatever schedule
        // this villager runs.
        int time = (int) (villager.level().getDayTime() % 24000L);
        return Schedule.VILLAGER_BABY.getActivityAt(time) == Activity.PLAY
                && scheduledActivity(villager) != Activity.WORK;
    }

    static boolean isAwake(Villager villager) {
        return !villager.isSleeping() && scheduledActivity(villager) != Activity.REST;
    }

    /** Whether the brain is in IDLE or MEET rather than busy with another activity. */
    static boolean isFreeToPlay(Villager villager) {
        Brain<Villager> brain = villager.getBrain();
        return brain.isActive(Activity.IDLE) || brain.isActive(Activity.MEET);
    }

    /** Nearest currently visible living entity matching the predicate. */
    static <T extends LivingEntity> T nearestVisible(Villager villager, Class<T> type, Predicate<T> test) {
        return villager.getBrain().getMemory(MemoryModuleType.NEAREST_VISIBLE_LIVING_ENTITIES)
                .flatMap(visible -> visible.findClosest(entity -> type.isInstance(entity)
                        && test.test(type.cast(entity))))
                .map(type::cast)
                .orElse(null);
    }

    static boolean isPigRider(Villager villager) {
        return villager.getVehicle() instanceof Pig;
    }

    /** Whether the villager is within the given distance of its meeting point, or of its home
     *  when it has no meeting point. Without an anchor in this dimension the check passes. */
    static boolean isNearVillage(Villager villager, double maxDistance) {
        Brain<Villager> brain = villager.getBrain();
        // The meeting point takes precedence over home. An anchor in another dimension counts as
        // none, and the check passes.
        return brain.getMemory(MemoryModuleType.MEETING_POINT)
                .or(() -> brain.getMemory(MemoryModuleType.HOME))
                .filter(pos -> pos.dimension() == villager.level().dimension())
                .map(pos -> pos.pos().closerToCenterThan(villager.position(), maxDistance))
                .orElse(true);
    }

    /** Block entities in loaded chunks within the configured search box. */
    static void forEachBlockEntityNear(ServerLevel level, BlockPos origin, Consumer<BlockEntity> action) {
        int radius = Config.SEARCH_RADIUS.get();
        int vertical = Config.VERTICAL_RANGE.get();
        // Block coordinates map to chunk coordinates with floor division by 16. For example, x=5
        // with radius 32 spans blocks -27..37, which is chunks -2..2.
        int minCx = SectionPos.blockToSectionCoord(origin.getX() - radius);
        int maxCx = SectionPos.blockToSectionCoord(origin.getX() + radius);
        int minCz = SectionPos.blockToSectionCoord(origin.getZ() - radius);
        int maxCz = SectionPos.blockToSectionCoord(origin.getZ() + radius);
        for (int cx = minCx; cx <= maxCx; cx++) {
            for (int cz = minCz; cz <= maxCz; cz++) {
                // getChunkNow returns null for chunks that are not loaded and does not load them,
                // so the scan never forces chunk loading.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;
                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    BlockPos pos = be.getBlockPos();
                    // Horizontally the test is a square, not a circle, and the vertical range is
                    // configured apart from it.
                    if (Math.abs(pos.getX() - origin.getX()) <= radius
                            && Math.abs(pos.getZ() - origin.getZ()) <= radius
                            && Math.abs(pos.getY() - origin.getY()) <= vertical) {
                        action.accept(be);
                    }
                }
            }
        }
    }

    /** Other villagers whose work spot is exactly this position. */
    static List<Villager> otherClaimants(ServerLevel level, Villager self, BlockPos pos) {
        var memory = NitwitsCrankIt.WORK_SPOT.get();
        return level.getEntitiesOfClass(Villager.class,
                new AABB(pos).inflate(Config.SEARCH_RADIUS.get() + 16),
                villager -> villager != self
                        && villager.isAlive()
                        && villager.getBrain().checkMemory(memory, MemoryStatus.VALUE_PRESENT)
                        && villager.getBrain().getMemory(memory).get().pos().equals(pos));
    }

    /** Claim counts per work spot position held by other villagers around an origin, gathered
     *  in one entity scan. The range covers twice the search radius plus a margin. */
    static Map<BlockPos, Integer> claimCountsNear(ServerLevel level, Villager self, BlockPos origin) {
        var memory = NitwitsCrankIt.WORK_SPOT.get();
        // Spots up to the radius from the origin may be claimed from up to a radius further out.
        // With radius 32 this scans 80 blocks each way.
        int range = 2 * Config.SEARCH_RADIUS.get() + 16;
        Map<BlockPos, Integer> counts = new HashMap<>();
        for (Villager villager : level.getEntitiesOfClass(Villager.class,
                new AABB(origin).inflate(range),
                villager -> villager != self && villager.isAlive())) {
            villager.getBrain().getMemory(memory)
                    .ifPresent(spot -> counts.merge(spot.pos(), 1, Integer::sum));
        }
        return counts;
    }

    /** How many others hold claims on this job site before this villager does (earlier claim,
     *  with entity id breaking ties). Rank 0 means we own the spot. */
    static int claimRank(ServerLevel level, Villager self, WorkSpot spot) {
        int rank = 0;
        for (Villager other : otherClaimants(level, self, spot.pos())) {
            // otherClaimants returns only villagers whose WORK_SPOT memory is present, so
            // orElseThrow does not throw here.
            WorkSpot theirs = other.getBrain().getMemory(NitwitsCrankIt.WORK_SPOT.get()).orElseThrow();
            // Claims are ordered by claim time, with the lower entity id breaking ties. Two
            // villagers who claimed on the same tick therefore never both get rank 0.
            if (theirs.claimedAt() < spot.claimedAt()
                    || theirs.claimedAt() == spot.claimedAt() && other.getId() < self.getId()) {
                rank++;
            }
        }
        return rank;
    }

    /** Whether this villager has priority on this job site. */
    static boolean isOwner(ServerLevel level, Villager self, WorkSpot spot) {
        return claimRank(level, self, spot) == 0;
    }

    /** Whether another living entity currently occupies this block's standing space. */
    static boolean isOccupiedByOthers(ServerLevel level, Villager self, BlockPos pos) {
        // The box covers the cell from 0.4 to 1.5 above its base. It excludes self, dead entities
        // and spectators.
        AABB standBox = new AABB(pos.getX(), pos.getY() + 0.4, pos.getZ(),
                pos.getX() + 1, pos.getY() + 1.5, pos.getZ() + 1);
        return !level.getEntities(self, standBox,
                entity -> entity instanceof LivingEntity living && living.isAlive() && !living.isSpectator())
                .isEmpty();
    }

    /** Whether the villager would fit standing on top of this block's collision shape. */
    static boolean hasHeadroom(ServerLevel level, Villager villager, BlockPos pos) {
        VoxelShape shape = level.getBlockState(pos).getCollisionShape(level, pos);
        // The top is the collision shape's highest point, so a bottom slab gives y + 0.5. An empty
        // shape gives the block's base.
        double top = pos.getY() + (shape.isEmpty() ? 0 : shape.max(Direction.Axis.Y));
        AABB standing = villager.getType().getDimensions().makeBoundingBox(pos.getX() + 0.5, top, pos.getZ() + 0.5);
        // The tiny shrink keeps a box that merely touches the block's top face from counting as a
        // collision.
        return level.noCollision(villager, standing.deflate(1.0e-4));
    }

    /** Whether the nitwit already stands on this block or has a path reaching the cell above it. */
    static boolean canReachTop(Villager villager, BlockPos pos) {
        if (isStandingOn(villager, pos)) return true;
        // Standing on the block puts the feet in the cell above, so the path targets pos.above().
        Path path = villager.getNavigation().createPath(pos.above(), 1);
        return path != null && path.canReach();
    }

    /** Whether the nitwit is already within the given squared distance of the block's center,
     *  or a path toward the block ends within that distance. */
    static boolean canGetWithin(Villager villager, BlockPos pos, double reachSqr) {
        Vec3 center = Vec3.atCenterOf(pos);
        if (villager.distanceToSqr(center) <= reachSqr) return true;
        Path path = villager.getNavigation().createPath(pos, 1);
        Node end = path != null ? path.getEndNode() : null;
        // The end node is measured from its bottom center to the block's center. That distance
        // always includes half a block of height.
        return end != null && Vec3.atBottomCenterOf(end.asBlockPos()).distanceToSqr(center) <= reachSqr;
    }

    /** Whether this cell and the one above are open and a place to stand lies at most two blocks
     *  below, with nothing in the way on the drop. */
    static boolean isSafeLanding(Level level, BlockPos cell) {
        // Both the cell and the cell above must be open before any drop is checked.
        if (!isPassable(level, cell) || !isPassable(level, cell.above())) return false;
        // Feet are tried at the cell and then one and two blocks down. The loop stops early when a
        // solid block below offers no place to stand.
        for (int drop = 0; drop <= 2; drop++) {
            BlockPos feet = cell.below(drop);
            if (canStandAt(level, feet)) return true;
            // Blocked below without a place to stand: no landing here.
            if (!isPassable(level, feet.below())) return false;
        }
        return false;
    }

    /** Loaded, without a collision shape, and without lava. */
    private static boolean isPassable(Level level, BlockPos pos) {
        // Unloaded positions are rejected before their block or fluid state is read.
        return level.isLoaded(pos)
                && level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
                && !level.getFluidState(pos).is(FluidTags.LAVA);
    }

    /** Whether a feet position would work for standing: sturdy floor, two open cells, no water. */
    static boolean canStandAt(Level level, BlockPos stand) {
        BlockPos below = stand.below();
        return level.isLoaded(stand)
                && level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)
                && level.getBlockState(stand).getCollisionShape(level, stand).isEmpty()
                && level.getBlockState(stand.above()).getCollisionShape(level, stand.above()).isEmpty()
                && !isWater(level, stand);
    }

    /** Whether the villager is currently standing on this block's top face. */
    static boolean isStandingOn(Villager villager, BlockPos pos) {
        double yOffset = villager.getY() - pos.getY();
        // The offset range 0.4..1.1 covers full blocks (1.0) and lower tops such as slabs (0.5).
        // For example, feet at 64.5 on block 64 give 0.5.
        return Mth.floor(villager.getX()) == pos.getX()
                && Mth.floor(villager.getZ()) == pos.getZ()
                && yOffset >= 0.4 && yOffset <= 1.1;
    }

    /** The first horizontal side with still water beside the feet, either level with them or
     *  one block below an open cell; null when there is none. */
    static Direction waterSide(Level level, BlockPos feet) {
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos next = feet.relative(side);
            // && binds tighter than ||. The test is still water beside the feet, or an open cell
            // with still water below it.
            if (isStillWater(level, next)
                    || level.getBlockState(next).getCollisionShape(level, next).isEmpty()
                            && isStillWater(level, next.below())) {
                return side;
            }
        }
        return null;
    }

    static boolean isWater(Level level, BlockPos pos) {
        return level.getFluidState(pos).is(FluidTags.WATER);
    }

    /** Water source blocks without any flow. */
    static boolean isStillWater(Level level, BlockPos pos) {
        FluidState fluid = level.getFluidState(pos);
        return fluid.is(FluidTags.WATER) && fluid.isSource()
                && fluid.getFlow(level, pos).lengthSqr() == 0;
    }

    /** Spawn one angry-villager particle above an entity. */
    static void unhappyParticle(ServerLevel level, LivingEntity entity) {
        // One particle with no spread and no speed appears just above the entity's head.
        level.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                entity.getX(), entity.getY() + entity.getBbHeight() + 0.3, entity.getZ(),
                1, 0.0, 0.0, 0.0, 0.0);
    }

    /** Spawn a burst of happy-villager particles at a villager. */
    static void happyParticles(ServerLevel level, Villager villager, int count) {
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                villager.getX(), villager.getY() + villager.getBbHeight() + 0.3, villager.getZ(),
                count, 0.4, 0.25, 0.4, 0.0);
    }
}
