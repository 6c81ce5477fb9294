// Stand-in for Minecraft: keeps a brain on its schedule's activity.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class UpdateActivityFromSchedule implements BehaviorControl<LivingEntity> {
    private UpdateActivityFromSchedule() {}

    public static BehaviorControl<LivingEntity> create() {
        return new UpdateActivityFromSchedule();
    }

    @Override
    public Behavior.Status getStatus() {
        return Behavior.Status.STOPPED;
    }

    /** Runs at once and never stays running. */
    @Override
    public boolean tryStart(ServerLevel level, LivingEntity entity, long gameTime) {
        entity.getBrain().updateActivityFromSchedule(level.getDayTime(), level.getGameTime());
        return true;
    }

    @Override
    public void tickOrStop(ServerLevel level, LivingEntity entity, long gameTime) {
    }

    @Override
    public void doStop(ServerLevel level, LivingEntity entity, long gameTime) {
    }
}
