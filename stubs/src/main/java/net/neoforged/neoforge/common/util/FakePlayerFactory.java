// Stand-in for NeoForge: one fake player per level.
package net.neoforged.neoforge.common.util;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public final class FakePlayerFactory {
    private static final Map<ServerLevel, FakePlayer> PLAYERS = new WeakHashMap<>();

    private FakePlayerFactory() {}

    public static FakePlayer getMinecraft(ServerLevel level) {
        // Each player stays cached until its level is garbage-collected; NeoForge instead drops
        // the entries in unloadLevel.
        return PLAYERS.computeIfAbsent(level, l -> new FakePlayer(l, "[Minecraft]"));
    }
}
