// Stand-in for Minecraft: the pig, which may wear a saddle and carry a rider.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Pig extends AgeableMob {
    private boolean saddled;

    public Pig(Level level) {
        super(EntityType.PIG, level, 10, 0.15);
    }

    public boolean isSaddled() {
        return saddled;
    }

    public void equipSaddle() {
        saddled = true;
    }
}
