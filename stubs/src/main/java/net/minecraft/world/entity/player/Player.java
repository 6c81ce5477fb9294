// Stand-in for Minecraft: a player.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private boolean spectator;

    protected Player(Level level) {
        super(EntityType.PLAYER, level, 20);
    }

    @Override
    public boolean isSpectator() {
        return spectator;
    }

    /**
     * Minecraft derives this from the game mode instead.
     */
    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }
}
