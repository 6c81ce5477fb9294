// Stand-in for Minecraft: the server's view of a level's chunks.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** The chunk if it is loaded, else null; never loads one. */
    public LevelChunk getChunkNow(int cx, int cz) {
        return level.chunkIfLoaded(cx, cz);
    }
}
