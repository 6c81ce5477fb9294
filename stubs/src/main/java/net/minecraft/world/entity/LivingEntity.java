// Stand-in for Minecraft: an entity with health, effects, equipment, a brain and sight.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

public abstract class LivingEntity extends Entity {
    private float health;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private BlockPos sleepingPos;
    protected Brain<?> brain = new Brain<>(List.of(), List.of());

    protected LivingEntity(EntityType<?> type, Level level, float maxHealth) {
        super(type, level);
        health = maxHealth;
    }

    public Brain<?> getBrain() {
        return brain;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    /** Applies the damage, then posts LivingDamageEvent.Post. */
    public boolean hurt(DamageSource source, float amount) {
        // No invulnerability window after a hit, unlike Minecraft: every call deals its full
        // damage.
        if (!isAlive()) return false;
        health = Math.max(0, health - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source));
        return true;
    }

    public boolean hasEffect(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public void addEffect(MobEffectInstance instance) {
        effects.put(instance.effect(), instance);
    }

    public void removeEffect(MobEffect effect) {
        effects.remove(effect);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public boolean isBaby() {
        return false;
    }

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    public void startSleeping(BlockPos bed) {
        sleepingPos = bed;
    }

    public void stopSleeping() {
        sleepingPos = null;
    }

    /** Whether nothing solid lies on the line between the two entities' eyes. */
    public boolean hasLineOfSight(Entity other) {
        Vec3 from = new Vec3(getX(), getEyeY(), getZ());
        Vec3 to = new Vec3(other.getX(), other.getEyeY(), other.getZ());
        int steps = (int) Math.ceil(Math.sqrt(from.distanceToSqr(to)) * 4);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.add((to.x - from.x) * i / steps, (to.y - from.y) * i / steps, (to.z - from.z) * i / steps);
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            var box = level().getBlockState(pos).getCollisionShape(level(), pos).at(pos.getX(), pos.getY(), pos.getZ());
            if (box != null && box.contains(p)) return false;
        }
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        // An effect made with duration -1 is dropped on its first tick, whereas Minecraft treats
        // -1 as infinite.
        effects.values().removeIf(MobEffectInstance::tickDown);
    }
}
