// The README's example: plays the host's part and no more. It loads the mods into the stand-in host, starts a
// world (writing its config), builds a small village and runs one in-game day, printing what a player would see
// and hear there.
package example;

import com.simibubi.create.AllBlocks;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public final class VillageDay {
    private VillageDay() {}

    public static void main(String[] args) throws Exception {
        Path world = Files.createTempDirectory("village");
        MinecraftServer server = new MinecraftServer(world);
        ServerLevel level = server.overworld();
        System.out.println("World " + world + ", config written to serverconfig/nitwits_crank_it-server.toml");

        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.GRASS_BLOCK.defaultBlockState());
        }
        BlockPos bell = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(bell, Blocks.BELL.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(7, 64, 3), AllBlocks.HAND_CRANK.get().defaultBlockState());
        Villager nitwit = villager(level, VillagerProfession.NITWIT, 3, 3);
        Villager farmer = villager(level, VillagerProfession.FARMER, -4, 2);
        for (Villager villager : new Villager[] {nitwit, farmer}) {
            villager.getBrain().setMemory(MemoryModuleType.MEETING_POINT, GlobalPos.of(Level.OVERWORLD, bell));
        }
        ServerPlayer player = new ServerPlayer(level, "Steve");
        player.setPos(2.5, 64, -3.5);
        level.addFreshEntity(player);
        level.log().clear();

        for (int tick = 0; tick < 24000; tick++) server.tick();

        // Each kind of thing seen or heard, when it was first seen, and how often.
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, String> first = new LinkedHashMap<>();
        for (String line : level.log()) {
            String what = line.substring(line.indexOf(']') + 2).replaceAll(" at \\(.*\\)", "");
            counts.merge(what, 1, Integer::sum);
            first.putIfAbsent(what, line.substring(0, line.indexOf(']') + 1));
        }
        first.forEach((what, when) -> System.out.println(when + " " + what + (counts.get(what) > 1 ? "  (x" + counts.get(what) + ")" : "")));
        server.stop();
    }

    private static Villager villager(ServerLevel level, VillagerProfession profession, int x, int z) {
        Villager villager = new Villager(level);
        villager.setVillagerData(villager.getVillagerData().setProfession(profession));
        villager.setPos(x + 0.5, 64, z + 0.5);
        level.addFreshEntity(villager);
        return villager;
    }
}
