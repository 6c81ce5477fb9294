// Stand-in for Minecraft: registry lookups handed to saved data (none are needed here).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
