// Stand-in for Minecraft: a mob that finds its way on land.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<?> type, Level level, float maxHealth, double speed) {
        super(type, level, maxHealth, speed);
    }
}
