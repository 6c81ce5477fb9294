package com.nortatix.nitwitscrankit.ai;

import com.nortatix.nitwitscrankit.NitwitsCrankIt;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.npc.Villager;

/**
 * Makes the nitwit wobble, lurch and stare off in random directions while
 * {@link NitwitsCrankIt#DIZZY} is active.
 */
public class Wobble extends Behavior<Villager> {
    /**
     * A lurch every 5 ticks gives four lurches a second.
     */
    private static final int LURCH_INTERVAL = 5;
    private static final double LURCH_STRENGTH = 0.12;

    public Wobble() {
        // Starts only while DIZZY is present, and one run lasts at most 400 ticks.
        super(Map.of(NitwitsCrankIt.DIZZY.get(), MemoryStatus.VALUE_PRESENT), 400);
    }

    @Override
    protected boolean canStillUse(ServerLevel level, Villager villager, long gameTime) {
        return villager.getBrain().hasMemoryValue(NitwitsCrankIt.DIZZY.get()) && !villager.isSleeping();
    }

    @Override
    protected void tick(ServerLevel level, Villager villager, long gameTime) {
        RandomSource random = villager.getRandom();

        // stare off into the distance
        villager.setYHeadRot(villager.getYHeadRot() + (random.nextFloat() - 0.5f) * 40);

        // and, every few ticks, lurch a little in a random direction
        if (gameTime % LURCH_INTERVAL == 0 && !villager.isInWater() && !villager.isPassenger()) {
            // Each horizontal push component lies between -0.12 and 0.12.
            villager.push((random.nextDouble() - 0.5) * 2.0 * LURCH_STRENGTH, 0,
                    (random.nextDouble() - 0.5) * 2.0 * LURCH_STRENGTH);
            // Marks the velocity change for sending to clients.
            villager.hurtMarked = true;
        }
    }
}
