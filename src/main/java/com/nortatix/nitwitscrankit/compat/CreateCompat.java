package com.nortatix.nitwitscrankit.compat;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Everything that touches Create. Kept in one place so that none of the rest of the mod ever sees a Create
 * class: it compiles fine but dies with a link error if Create isn't present.
 *
 * <p>Create classes go through the accessor {@link CreateInternals}, which is only ever <i>loaded</i> here
 * after {@link #isLoaded()} has checked the mod list.</p>
 *
 * <p>Every answer about a specific block also checks <i>which</i> block it is, so a stale or stray block
 * entity of the right kind on the wrong block doesn't answer for it.</p>
 */
public final class CreateCompat {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Read once when the class initialises. broken can later switch Create off, but nothing
     * switches it back on.
     */
    private static final boolean LOADED = ModList.get().isLoaded("create");

    /**
     * Set when a class this mod links against turns out to be missing or drifted - i.e. the installed
     * Create is not the version this mod was built for. All of Create is then switched off for the rest
     * of the run, rather than erroring out on a block entity here and there.
     */
    private static volatile boolean broken;

    private CreateCompat() {}

    /** Whether Create is present and its API matches what this mod was built against. */
    public static boolean isLoaded() {
        return LOADED && !broken;
    }

    // ---- Per-position entry points ------------------------------------------

    public static boolean isHandCrank(Level level, BlockPos pos) {
        // An unloaded position gives a null block entity, which answers false.
        return isHandCrank(loadedBlockEntity(level, pos));
    }

    public static boolean isSpinningTurntable(Level level, BlockPos pos) {
        return isSpinningTurntable(loadedBlockEntity(level, pos));
    }

    public static boolean isMovingFlatBelt(Level level, BlockPos pos) {
        return isMovingFlatBelt(loadedBlockEntity(level, pos));
    }

    public static int beltSegmentsAhead(@Nullable BlockEntity be) {
        // 0 means both "not a belt" and "last segment"; callers cannot tell the two apart.
        return isBlock(be, Blocks.BELT)
                ? guard(() -> CreateInternals.beltSegmentsAhead(be), 0)
                : 0;
    }

    public static List<BlockPos> beltRideCells(Level level, BlockPos pos) {
        BlockEntity be = loadedBlockEntity(level, pos);
        return isBlock(be, Blocks.BELT)
                ? guard(() -> CreateInternals.beltRideCells(be), List.of())
                : List.of();
    }

    public static boolean isBelt(Level level, BlockPos pos) {
        return isBlock(loadedBlockEntity(level, pos), Blocks.BELT);
    }

    @Nullable
    public static Direction runningSidewaysFanFacing(Level level, BlockPos pos) {
        return runningSidewaysFanFacing(loadedBlockEntity(level, pos));
    }

    public static boolean isSafeFanSpot(Level level, BlockPos pos, int distance) {
        BlockEntity be = loadedBlockEntity(level, pos);
        // The block check comes first, so the guard only runs for an actual encased fan.
        return isBlock(be, Blocks.ENCASED_FAN) && guard(() -> CreateInternals.isSafeFanSpot(be, distance), false);
    }

    // ---- Per-block-entity entry points ----------------------------------------

    public static boolean isHandCrank(@Nullable BlockEntity be) {
        return isBlock(be, Blocks.HAND_CRANK) && guard(() -> CreateInternals.isHandCrank(be), false);
    }

    public static boolean isSpinningTurntable(@Nullable BlockEntity be) {
        return isBlock(be, Blocks.TURNTABLE) && guard(() -> CreateInternals.isSpinningTurntable(be), false);
    }

    public static boolean isDeskBell(Level level, BlockPos pos) {
        return isDeskBell(loadedBlockEntity(level, pos));
    }

    /** Only Create's own desk bell. */
    public static boolean isDeskBell(@Nullable BlockEntity be) {
        // Only compares block states, so no Create class is touched and no guard is needed.
        return isBlock(be, Blocks.DESK_BELL);
    }

    public static boolean isTootableWhistle(Level level, BlockPos pos) {
        return isTootableWhistle(loadedBlockEntity(level, pos));
    }

    public static boolean isTootableWhistle(@Nullable BlockEntity be) {
        return isBlock(be, Blocks.STEAM_WHISTLE) && guard(() -> CreateInternals.isTootableWhistle(be), false);
    }

    public static void setWhistleBlowing(Level level, BlockPos pos, boolean blowing) {
        if (isBlock(loadedBlockEntity(level, pos), Blocks.STEAM_WHISTLE)) {
            // Returns null only to fit the Supplier shape of guard.
            guard(() -> { CreateInternals.setWhistleBlowing(level, pos, blowing); return null; }, null);
        }
    }

    public static boolean isMovingFlatBelt(@Nullable BlockEntity be) {
        return isBlock(be, Blocks.BELT) && guard(() -> CreateInternals.isMovingFlatBelt(be), false);
    }

    @Nullable
    public static Direction runningSidewaysFanFacing(@Nullable BlockEntity be) {
        return isBlock(be, Blocks.ENCASED_FAN)
                ? guard(() -> CreateInternals.runningSidewaysFanFacing(be), null)
                : null;
    }

    // ---- Actions --------------------------------------------------------------

    public static void turnHandCrank(Level level, BlockPos pos, boolean backwards, boolean sync) {
        BlockEntity be = loadedBlockEntity(level, pos);
        if (isBlock(be, Blocks.HAND_CRANK)) {
            guard(() -> { CreateInternals.turnHandCrank(be, backwards, sync); return null; }, null);
        }
    }

    /**
     * Runs a Create call, turning off all Create features the first time it fails with a link error.
     */
    private static <T> T guard(Supplier<T> call, T fallback) {
        // Checking isLoaded before running the call keeps CreateInternals from being loaded when
        // Create is absent or broken.
        if (!isLoaded()) return fallback;
        try {
            return call.get();
        } catch (LinkageError e) {
            // Only the first failure is logged, and from then on every guard returns its fallback.
            if (!broken) {
                broken = true;
                String version = ModList.get().getModContainerById("create")
                        .map(container -> container.getModInfo().getVersion().toString())
                        .orElse("?");
                LOGGER.error("Create {} isn't compatible with this version of Nitwits Crank It; "
                        + "its Create features are switched off.", version, e);
            }
            return fallback;
        }
    }

    /** Whether there is a block entity of the given block. */
    private static boolean isBlock(@Nullable BlockEntity be, Block block) {
        // When Create is absent, the Blocks lookups yield the registry's default block, so
        // isLoaded has to gate the comparison too.
        return be != null && isLoaded() && be.getBlockState().is(block);
    }

    /**
     * The block entity at a position, or null when that position isn't loaded, so no chunk gets loaded
     * just to look at it.
     */
    @Nullable
    private static BlockEntity loadedBlockEntity(Level level, BlockPos pos) {
        return level.isLoaded(pos) ? level.getBlockEntity(pos) : null;
    }

    /**
     * Create's blocks, looked up by id in the block registry, so this class needs no Create classes.
     */
    private static final class Blocks {
        /**
         * These fields are resolved on the first call that passes one of these blocks, and the
         * result is then fixed. The block registry must already be filled by that point.
         */
        static final Block HAND_CRANK = create("hand_crank");
        static final Block TURNTABLE = create("turntable");
        static final Block DESK_BELL = create("desk_bell");
        static final Block STEAM_WHISTLE = create("steam_whistle");
        static final Block BELT = create("belt");
        static final Block ENCASED_FAN = create("encased_fan");

        private static Block create(String path) {
            return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create", path));
        }
    }
}
