/*
 * Loot condition that ignores the loot context and passes only while the junk gifts option is on;
 * its single shared instance is serialized by a unit codec, so it has no fields of its own.
 */
package com.nortatix.nitwitscrankit;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;

/** Loot condition that mirrors the junk gifts config option. */
public final class JunkGiftsEnabled implements LootItemCondition {
    public static final JunkGiftsEnabled INSTANCE = new JunkGiftsEnabled();
    /**
     * MapCodec.unit always decodes to INSTANCE and encodes nothing, so only the condition's type
     * is needed.
     */
    public static final MapCodec<JunkGiftsEnabled> CODEC = MapCodec.unit(INSTANCE);

    private JunkGiftsEnabled() {
    }

    @Override
    public LootItemConditionType getType() {
        // Returns the type that the mod holds in NitwitsCrankIt.
        return NitwitsCrankIt.JUNK_GIFTS_ENABLED.get();
    }

    @Override
    public boolean test(LootContext context) {
        return Config.JUNK_GIFTS_ENABLED.get();
    }
}
