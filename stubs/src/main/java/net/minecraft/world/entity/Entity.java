// Stand-in for Minecraft: anything that moves in a level. Plain movement: no physics,
// feet on top of the collision shape below, pushes applied on the next tick, passengers carried by their vehicle.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity {
    private static int nextId;
    private final int id = ++nextId;
    private final EntityType<?> type;
    private final Level level;
    private double x, y, z;
    private Vec3 motion = Vec3.ZERO;
    private float yRot, yHeadRot;
    public int tickCount;
    public boolean hurtMarked;
    private boolean removed, invisible;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private String customName;
    protected final RandomSource random = RandomSource.create();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() { return level; }
    public int getId() { return id; }
    public EntityType<?> getType() { return type; }
    public RandomSource getRandom() { return random; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getEyeY() { return y + getBbHeight() * 0.85; }
    public float getYRot() { return yRot; }
    public void setYRot(float rot) { yRot = rot; }
    public float getYHeadRot() { return yHeadRot; }
    public void setYHeadRot(float rot) { yHeadRot = rot; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    /** The block the entity stands on. */
    public BlockPos getOnPos() {
        return BlockPos.containing(x, y - 0.2, z);
    }

    protected float scale() {
        return 1;
    }

    public float getBbHeight() { return type.getDimensions().height() * scale(); }
    public float getBbWidth() { return type.getDimensions().width() * scale(); }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 pos) { return position().distanceToSqr(pos); }

    public boolean closerThan(Entity other, double distance) {
        return distanceToSqr(other) < distance * distance;
    }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }

    public void discard() {
        stopRiding();
        new ArrayList<>(passengers).forEach(Entity::stopRiding);
        removed = true;
    }

    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }

    public boolean startRiding(Entity mount) {
        if (mount == this || vehicle != null || !mount.passengers.isEmpty()) return false;
        vehicle = mount;
        mount.passengers.add(this);
        return true;
    }

    /** Gets off, onto the ground beside the vehicle. */
    public void stopRiding() {
        if (vehicle == null) return;
        Entity old = vehicle;
        vehicle = null;
        old.passengers.remove(this);
        setPos(old.x, old.y, old.z);
    }

    /**
     * Looks only at the block holding the feet, whereas Minecraft counts water anywhere the
     * bounding box touches.
     */
    public boolean isInWater() {
        return level.getFluidState(blockPosition()).is(FluidTags.WATER);
    }

    /**
     * Worked out from the blocks below on each call, whereas Minecraft returns a flag that
     * movement sets.
     */
    public boolean onGround() {
        return !isPassenger() && Math.abs(feetAt(x, y, z) - y) < 1.0e-3; // false where feetAt is NaN
    }

    public void push(double dx, double dy, double dz) {
        motion = motion.add(dx, dy, dz);
    }

    public void setCustomName(String name) { customName = name; }
    public boolean hasCustomName() { return customName != null; }
    public boolean isSpectator() { return false; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, x, y, z, sound, volume, pitch);
    }

    public void tick() {
        tickCount++;
        if (vehicle != null) {
            setPos(vehicle.x, vehicle.y + vehicle.getBbHeight() * 0.75, vehicle.z);
        } else if (motion.x * motion.x + motion.z * motion.z > 1.0e-6) {
            walk(motion.x, motion.z);
            motion = new Vec3(motion.x * 0.6, 0, motion.z * 0.6);
        } else {
            motion = Vec3.ZERO;
            double feet = feetAt(x, y, z);
            if (!Double.isNaN(feet)) y = feet;
        }
    }

    /** Moves sideways, stepping up at most a block and dropping to the ground; false when a wall is in the way. */
    public boolean walk(double dx, double dz) {
        double feet = feetAt(x + dx, y, z + dz);
        if (Double.isNaN(feet)) return false;
        if (dx * dx + dz * dz > 1.0e-6) yRot = (float) Math.toDegrees(Math.atan2(-dx, dz));
        setPos(x + dx, feet, z + dz);
        return true;
    }

    /** Feet height standing at (x, z) coming from height y: the top of the highest shape from a block up down to
     *  the ground, or NaN where a wall higher than one block stands. */
    public double feetAt(double px, double py, double pz) {
        int bx = Mth.floor(px), bz = Mth.floor(pz), top = Mth.floor(py) + 1;
        for (int by = top; by > top - 32; by--) {
            BlockPos pos = new BlockPos(bx, by, bz);
            VoxelShape shape = level.getBlockState(pos).getCollisionShape(level, pos);
            if (!shape.isEmpty()) {
                double surface = by + shape.max(Direction.Axis.Y);
                return surface > py + 1.0001 ? Double.NaN : surface;
            }
        }
        return py;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "#" + id + (customName != null ? " '" + customName + "'" : "");
    }
}
