// Stand-in for Minecraft: a predicate on the player in a criterion. Only the empty
// predicate, which every player passes, is supported here.
package net.minecraft.advancements.critereon;

import net.minecraft.world.entity.Entity;

public record ContextAwarePredicate() {
    public boolean matches(Entity entity) {
        return true;
    }
}
