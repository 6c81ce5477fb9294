// Stand-in for Minecraft: a mob that is a baby or an adult (babies don't grow up here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private boolean baby;

    protected AgeableMob(EntityType<?> type, Level level, float maxHealth, double speed) {
        super(type, level, maxHealth, speed);
    }

    @Override
    public boolean isBaby() {
        return baby;
    }

    public void setBaby(boolean baby) {
        if (this.baby != baby) {
            this.baby = baby;
            ageBoundaryReached();
        }
    }

    @Override
    protected float scale() {
        return baby ? 0.5f : 1;
    }

    protected void ageBoundaryReached() {
    }
}
