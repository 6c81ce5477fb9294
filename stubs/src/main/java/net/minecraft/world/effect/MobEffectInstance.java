// Stand-in for Minecraft: an effect on an entity for a number of ticks.
package net.minecraft.world.effect;

public final class MobEffectInstance {
    private final MobEffect effect;
    private int duration;

    public MobEffectInstance(MobEffect effect, int duration) {
        this.effect = effect;
        this.duration = duration;
    }

    public MobEffect effect() {
        return effect;
    }

    /** Counts a tick down; true once the effect has run out. */
    public boolean tickDown() {
        return --duration <= 0;
    }
}
