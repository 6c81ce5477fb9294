// Stand-in for Minecraft and NeoForge: a villager near a player with Hero of the Village
// walks up and throws its gift: the loot table that NeoForge's raid_hero_gifts data map
// (data/neoforge/data_maps/villager_profession/raid_hero_gifts.json) names for its profession, else wheat seeds;
// then it waits a while before the next gift.
package net.minecraft.world.entity.ai.behavior;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;

public class GiveGiftToHero extends Behavior<Villager> {
    private static final String DATA_MAP = "data/neoforge/data_maps/villager_profession/raid_hero_gifts.json";
    private static Map<ResourceLocation, ResourceLocation> gifts;
    private static final double THROW_DISTANCE_SQR = 25;
    /**
     * This starts at zero in the stub, so the first gift can come at once. Minecraft starts this
     * countdown at 600 ticks.
     */
    private int timeUntilNextGift;
    private boolean done;

    public GiveGiftToHero(int duration) {
        super(Map.of(MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED, MemoryModuleType.LOOK_TARGET, MemoryStatus.REGISTERED,
                MemoryModuleType.NEAREST_VISIBLE_PLAYER, MemoryStatus.VALUE_PRESENT), duration);
    }

    private static Player hero(Villager villager) {
        return villager.getBrain().getMemory(MemoryModuleType.NEAREST_VISIBLE_PLAYER)
                .filter(p -> p.hasEffect(MobEffects.HERO_OF_THE_VILLAGE)).orElse(null);
    }

    @Override
    protected boolean checkExtraStartConditions(ServerLevel level, Villager villager) {
        if (hero(villager) == null) return false;
        return timeUntilNextGift <= 0 || --timeUntilNextGift < 0;
    }

    @Override
    protected void start(ServerLevel level, Villager villager, long gameTime) {
        done = false;
    }

    @Override
    protected boolean canStillUse(ServerLevel level, Villager villager, long gameTime) {
        return !done && hero(villager) != null;
    }

    @Override
    protected void tick(ServerLevel level, Villager villager, long gameTime) {
        Player hero = hero(villager);
        villager.getBrain().setMemory(MemoryModuleType.LOOK_TARGET, new EntityTracker(hero, true));
        // Block positions, as the walk's closeness counts them, so a villager that has walked up can always throw.
        if (villager.blockPosition().distSqr(hero.blockPosition()) <= THROW_DISTANCE_SQR) {
            for (ItemStack gift : gifts(level, villager)) {
                ItemEntity item = new ItemEntity(level, villager.getX(), villager.getEyeY() - 0.3, villager.getZ(), gift);
                Vec3 toward = hero.position().subtract(villager.position()).normalize().scale(0.3);
                item.push(toward.x, 0.1, toward.z);
                level.addFreshEntity(item);
                level.log(villager + " throws " + gift + " to " + hero);
            }
            done = true;
        } else {
            villager.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(hero, 0.5f, 5));
        }
    }

    @Override
    protected void stop(ServerLevel level, Villager villager, long gameTime) {
        if (done) timeUntilNextGift = 600 + level.getRandom().nextInt(6001);
        villager.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
        villager.getBrain().eraseMemory(MemoryModuleType.LOOK_TARGET);
    }

    private static List<ItemStack> gifts(ServerLevel level, Villager villager) {
        // This stub looks up the profession's gift for baby villagers too, whereas Minecraft
        // always throws a baby's gift as a poppy.
        ResourceLocation table = giftTables().get(ResourceLocation.withDefaultNamespace(villager.getVillagerData().getProfession().name()));
        return table == null ? List.of(new ItemStack(Items.WHEAT_SEEDS))
                : LootTable.load(table).getRandomItems(new LootContext(level, villager, villager.getRandom()));
    }

    /** The data map, merged over every pack on the class path. */
    private static synchronized Map<ResourceLocation, ResourceLocation> giftTables() {
        if (gifts == null) {
            gifts = new HashMap<>();
            for (JsonObject json : ResourceManager.getJsonStack(DATA_MAP)) {
                // Only the values object is read here. The replace flag and remove list that
                // NeoForge data map files may carry are ignored.
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("values").entrySet()) {
                    gifts.put(ResourceLocation.parse(e.getKey()), ResourceLocation.parse(e.getValue().getAsJsonObject().get("loot_table").getAsString()));
                }
            }
        }
        return gifts;
    }
}
