// Stand-in for Minecraft: the sounds the mod and the host play.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent VILLAGER_AMBIENT = SoundEvent.of("entity.villager.ambient");
    public static final SoundEvent VILLAGER_NO = SoundEvent.of("entity.villager.no");
    public static final SoundEvent VILLAGER_YES = SoundEvent.of("entity.villager.yes");
    public static final SoundEvent VILLAGER_CELEBRATE = SoundEvent.of("entity.villager.celebrate");
    public static final SoundEvent VILLAGER_HURT = SoundEvent.of("entity.villager.hurt");
    public static final SoundEvent BELL_BLOCK = SoundEvent.of("block.bell.use");

    private SoundEvents() {}
}
