package com.nortatix.nitwitscrankit.ai;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Which village bells have already been pranked, and when. Saved data so the
 * re-prank cooldown survives restarts and is shared by all nitwits.
 */
public class BellPrankData extends SavedData {
    /**
     * This is the saved file's name; renaming it drops every stored claim.
     */
    private static final String NAME = "nitwits_crank_it_bell_pranks";

    private static final SavedData.Factory<BellPrankData> FACTORY =
            new SavedData.Factory<>(BellPrankData::new, BellPrankData::load);

    /**
     * The key is the bell position packed with BlockPos.asLong. The value is the game time of the
     * last claim.
     */
    private final Map<Long, Long> lastPranked = new HashMap<>();

    /**
     * There is one instance per level, so bells in different dimensions are tracked separately.
     */
    static BellPrankData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    /**
     * Claims a bell for a prank: check-and-set, so two nitwits can't both win
     * the same bell. False means the bell is still cooling down. A game time
     * earlier than the stored one doesn't block the claim.
     */
    boolean tryClaim(BlockPos bell, long gameTime, long cooldown) {
        Long last = lastPranked.get(bell.asLong());
        // Example with cooldown 24000 and last 1000: time 24999 is refused, time 25000 claims. A
        // time below 1000 also claims.
        if (last != null && gameTime >= last && gameTime - last < cooldown) return false;
        lastPranked.put(bell.asLong(), gameTime);
        setDirty();
        return true;
    }

    /** Releases a claim, but only if it is still the one made at {@code claimedAt}. */
    void release(BlockPos bell, long claimedAt) {
        Long last = lastPranked.get(bell.asLong());
        // Compares the stored time with claimedAt. If another nitwit has claimed the bell since,
        // the times differ and that newer claim is kept.
        if (last != null && last == claimedAt) {
            lastPranked.remove(bell.asLong());
            setDirty();
        }
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        lastPranked.forEach((pos, time) -> {
            CompoundTag entry = new CompoundTag();
            entry.putLong("Pos", pos);
            entry.putLong("Time", time);
            list.add(entry);
        });
        tag.put("Bells", list);
        return tag;
    }

    /**
     * A missing list loads as empty. If a position repeats, the later entry wins.
     */
    private static BellPrankData load(CompoundTag tag, HolderLookup.Provider registries) {
        BellPrankData data = new BellPrankData();
        for (Tag t : tag.getList("Bells", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) t;
            data.lastPranked.put(entry.getLong("Pos"), entry.getLong("Time"));
        }
        return data;
    }
}
