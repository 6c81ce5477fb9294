// Stand-in for Minecraft: a mob with goals, navigation, controls, a target and drop chances.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final JumpControl jumpControl = new JumpControl(this);
    private final LookControl lookControl = new LookControl(this);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final double speed;
    private LivingEntity target;
    private Entity leashHolder;

    protected Mob(EntityType<?> type, Level level, float maxHealth, double speed) {
        super(type, level, maxHealth);
        this.speed = speed;
    }

    /** Blocks per tick at a speed modifier of 1. */
    public double getSpeed() {
        return speed;
    }

    public PathNavigation getNavigation() { return navigation; }
    public JumpControl getJumpControl() { return jumpControl; }
    public LookControl getLookControl() { return lookControl; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public boolean isLeashed() { return leashHolder != null; }
    public void setLeashedTo(Entity holder) { leashHolder = holder; }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public float getDropChance(EquipmentSlot slot) {
        return dropChances.getOrDefault(slot, 0.085f);
    }

    public void playAmbientSound() {
        SoundEvent sound = getAmbientSound();
        // This stub plays the ambient sound at a fixed volume and pitch of 1. Minecraft plays it
        // at the mob's sound volume and a randomised voice pitch.
        if (sound != null) playSound(sound, 1.0f, 1.0f);
    }

    protected SoundEvent getAmbientSound() {
        return null;
    }

    /** The brain's part of a tick, for mobs that have one. */
    protected void customServerAiStep(ServerLevel level) {
    }

    @Override
    public void tick() {
        super.tick();
        if (!isAlive() || !(level() instanceof ServerLevel server)) return;
        goalSelector.tick();
        customServerAiStep(server);
        if (!isPassenger()) navigation.tick();
        jumpControl.tick();
    }
}
