// Stand-in for Minecraft: makes a mob jump (seen in its level's log).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    private final Mob mob;
    private boolean jump;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    public void jump() {
        jump = true;
    }

    public void tick() {
        if (jump) mob.level().log(mob + " jumps");
        jump = false;
    }
}
