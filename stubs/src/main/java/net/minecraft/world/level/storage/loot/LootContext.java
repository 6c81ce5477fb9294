// Stand-in for Minecraft: what a loot roll happens in.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public record LootContext(ServerLevel level, Entity thisEntity, RandomSource random) {
}
