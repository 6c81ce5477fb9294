// Stand-in for Jade: the entity looked at, who looks, and the server's data for it.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public record EntityAccessor(Entity getEntity, Player getPlayer, CompoundTag getServerData) {
}
