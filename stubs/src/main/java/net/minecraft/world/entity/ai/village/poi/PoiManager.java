// Stand-in for Minecraft: which points of interest (job sites, beds) are taken.
package net.minecraft.world.entity.ai.village.poi;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

public class PoiManager {
    private final Set<BlockPos> taken = new HashSet<>();

    public void take(BlockPos pos) {
        taken.add(pos.immutable());
    }

    public void release(BlockPos pos) {
        taken.remove(pos);
    }

    public boolean isTaken(BlockPos pos) {
        return taken.contains(pos);
    }
}
