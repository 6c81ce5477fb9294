// Stand-in for Minecraft: a path of cells and whether it reaches its target.
package net.minecraft.world.level.pathfinder;

import java.util.List;

public record Path(List<Node> nodes, boolean canReach) {
    public Node getEndNode() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
    }
}
