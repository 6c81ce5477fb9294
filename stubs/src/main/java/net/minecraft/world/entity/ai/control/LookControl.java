// Stand-in for Minecraft: turns a mob's head toward something.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float maxYaw, float maxPitch) {
        // This stub turns the head at once and ignores both limits, whereas Minecraft turns it
        // gradually.
        mob.setYHeadRot((float) Math.toDegrees(Math.atan2(-(entity.getX() - mob.getX()), entity.getZ() - mob.getZ())));
    }
}
