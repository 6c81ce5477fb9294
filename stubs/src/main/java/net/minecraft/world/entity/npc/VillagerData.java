// Stand-in for Minecraft: a villager's profession and level.
package net.minecraft.world.entity.npc;

public record VillagerData(VillagerProfession getProfession, int getLevel) {
    public VillagerData setProfession(VillagerProfession profession) {
        return new VillagerData(profession, getLevel);
    }

    public VillagerData setLevel(int level) {
        return new VillagerData(getProfession, level);
    }
}
