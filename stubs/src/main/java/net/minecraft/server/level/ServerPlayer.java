// Stand-in for Minecraft: a player on the server, with advancement progress.
package net.minecraft.server.level;

import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final String name;
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);

    public ServerPlayer(ServerLevel level, String name) {
        super(level);
        this.name = name;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    /**
     * Gives only the name, where Minecraft's version also gives id, level and position.
     */
    @Override
    public String toString() {
        return "Player " + name;
    }
}
