/*
 * Records, per level, which steam whistles a nitwit set blowing and the game tick at which each
 * must stop. blow switches a whistle on and stores its release time, creating the saved data on
 * first use, while release switches it off early and drops its entry. A sweep on every server
 * level tick turns off whistles whose time has come and whose chunk is loaded. save and load write
 * the map as a list of Pos and Until pairs.
 */
package com.nortatix.nitwitscrankit.ai;

import com.nortatix.nitwitscrankit.compat.CreateCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Keeps track of Create steam whistles blown by nitwits and releases them once their time is up. The release times are
 * saved with the level, so a whistle is still released after a restart; whistles in unloaded chunks are released once
 * they are loaded again.
 */
public class WhistleTracker extends SavedData {
    private static final String NAME = "nitwits_crank_it_whistles";
    private static final SavedData.Factory<WhistleTracker> FACTORY =
            new SavedData.Factory<>(WhistleTracker::new, WhistleTracker::load);

    /**
     * Keys are packed BlockPos.asLong values and values are release ticks; blowing the same
     * whistle again overwrites its earlier release time.
     */
    private final Map<Long, Long> releaseAt = new HashMap<>();

    /**
     * Start blowing the whistle.
     */
    static void blow(ServerLevel level, BlockPos pos, long until) {
        // The whistle is switched on before the entry is stored, so the tick sweep can only ever
        // switch off a whistle that blow has already started.
        CreateCompat.setWhistleBlowing(level, pos, true);
        WhistleTracker tracker = level.getDataStorage().computeIfAbsent(FACTORY, NAME);
        tracker.releaseAt.put(pos.asLong(), until);
        tracker.setDirty();
    }

    /**
     * Stop blowing the whistle.
     */
    static void release(ServerLevel level, BlockPos pos) {
        CreateCompat.setWhistleBlowing(level, pos, false);
        // Uses get rather than computeIfAbsent, so releasing never creates saved data, and
        // setDirty runs only when an entry was actually removed.
        WhistleTracker tracker = level.getDataStorage().get(FACTORY, NAME);
        if (tracker != null && tracker.releaseAt.remove(pos.asLong()) != null) {
            tracker.setDirty();
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel level) {
            releaseLoaded(level, level.getGameTime());
        }
    }

    // releases every loaded whistle when the server stops
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        for (ServerLevel level : event.getServer().getAllLevels()) {
            // With Long.MAX_VALUE no release time is still in the future, so only the loaded check
            // decides which whistles stop.
            releaseLoaded(level, Long.MAX_VALUE);
        }
    }

    private static void releaseLoaded(ServerLevel level, long now) {
        WhistleTracker tracker = level.getDataStorage().get(FACTORY, NAME);
        if (tracker == null || tracker.releaseAt.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<Long, Long>> it = tracker.releaseAt.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Long> entry = it.next();
            BlockPos pos = BlockPos.of(entry.getKey());
            // For example, a whistle due at tick 1200 is skipped at tick 1199 and released at tick
            // 1200 or later.
            if (now < entry.getValue() || !level.isLoaded(pos)) {
                continue; // unloaded ones wait until they are loaded again
            }
            CreateCompat.setWhistleBlowing(level, pos, false);
            // Removing through the iterator keeps the loop over the entry set valid while it
            // shrinks.
            it.remove();
            tracker.setDirty();
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        releaseAt.forEach((pos, time) -> {
            CompoundTag entry = new CompoundTag();
            entry.putLong("Pos", pos);
            entry.putLong("Until", time);
            list.add(entry);
        });
        tag.put("Whistles", list);
        return tag;
    }

    private static WhistleTracker load(CompoundTag tag, HolderLookup.Provider registries) {
        WhistleTracker data = new WhistleTracker();
        // Only compound entries are read, so the cast below holds; a tag with no Whistles list
        // loads as an empty tracker.
        for (Tag t : tag.getList("Whistles", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) t;
            data.releaseAt.put(entry.getLong("Pos"), entry.getLong("Until"));
        }
        return data;
    }
}
