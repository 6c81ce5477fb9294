// Stand-in for Minecraft: the iron golem (goals only; it fights nothing here).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class IronGolem extends PathfinderMob {
    public IronGolem(Level level) {
        super(EntityType.IRON_GOLEM, level, 100, 0.2);
    }
}
