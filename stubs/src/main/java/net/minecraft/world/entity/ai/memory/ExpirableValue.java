// Stand-in for Minecraft: a memory value, optionally with ticks left to live.
package net.minecraft.world.entity.ai.memory;

public final class ExpirableValue<T> {
    private final T value;
    private long timeToLive;

    public ExpirableValue(T value, long timeToLive) {
        this.value = value;
        this.timeToLive = timeToLive;
    }

    public T getValue() {
        return value;
    }

    public void tick() {
        if (timeToLive != Long.MAX_VALUE) timeToLive--;
    }

    public boolean hasExpired() {
        return timeToLive <= 0;
    }
}
