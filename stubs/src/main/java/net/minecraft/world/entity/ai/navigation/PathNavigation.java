// Stand-in for Minecraft: plain navigation in a straight line over the ground.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        targetEntity = null;
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        target = null;
        targetEntity = entity;
        speedModifier = speed;
        return true;
    }

    public boolean isDone() {
        return target == null && targetEntity == null;
    }

    public void stop() {
        target = null;
        targetEntity = null;
    }

    /** Steps toward the target at the mob's pace; done once there (an entity counts as reached within 1.5 blocks). */
    public void tick() {
        if (isDone()) return;
        Vec3 goal = targetEntity != null ? targetEntity.position() : target;
        double dx = goal.x - mob.getX(), dz = goal.z - mob.getZ(), dist = Math.sqrt(dx * dx + dz * dz);
        double reach = targetEntity != null ? 1.5 : 0.1;
        if (dist <= reach || targetEntity != null && !targetEntity.isAlive()) {
            stop();
            return;
        }
        double step = Math.min(dist, mob.getSpeed() * speedModifier);
        mob.walk(dx / dist * step, dz / dist * step);
    }

    /** The straight path toward the block: where walking there in a line ends, and whether that is at the block
     *  (within accuracy blocks, counted as a Manhattan distance). */
    public Path createPath(BlockPos pos, int accuracy) {
        Vec3 goal = Vec3.atBottomCenterOf(pos);
        double x = mob.getX(), y = mob.getY(), z = mob.getZ();
        List<Node> nodes = new ArrayList<>(List.of(node(x, y, z)));
        for (int i = 0; i < 512; i++) {
            double dx = goal.x - x, dz = goal.z - z, dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < 0.05) break;
            double step = Math.min(0.25, dist), nx = x + dx / dist * step, nz = z + dz / dist * step;
            double ny = mob.feetAt(nx, y, nz);
            if (Double.isNaN(ny)) break;
            x = nx;
            y = ny;
            z = nz;
            if (!node(x, y, z).equals(nodes.get(nodes.size() - 1))) nodes.add(node(x, y, z));
        }
        Node end = nodes.get(nodes.size() - 1);
        return new Path(nodes, end.asBlockPos().distManhattan(pos) <= accuracy);
    }

    private static Node node(double x, double y, double z) {
        BlockPos pos = BlockPos.containing(x, y + 0.01, z);
        return new Node(pos.getX(), pos.getY(), pos.getZ());
    }
}
