/*
 * Shows a villager's status from NitwitStatus as an extra line in Jade's entity tooltip. On the
 * server, the single provider writes the status translation key into the accessor's data tag. On
 * the client, the same provider reads that key back and adds it as translated text. Registering
 * one enum instance on both sides means the UID and tag key always match.
 */
package com.nortatix.nitwitscrankit.compat;

import com.nortatix.nitwitscrankit.NitwitsCrankIt;
import com.nortatix.nitwitscrankit.ai.NitwitStatus;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/**
 * Jade ({@code snownee.jade}) integration: shows a Nitwit's status in the villager tooltip.
 */
@WailaPlugin
public class JadeCompat implements IWailaPlugin {

    @Override
    public void register(IWailaCommonRegistration registration) {
        // The common registration makes appendServerData run, filling the tag that reaches the
        // client.
        registration.registerEntityDataProvider(StatusProvider.INSTANCE, Villager.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerEntityComponent(StatusProvider.INSTANCE, Villager.class);
    }

    /**
     * A one-constant enum gives a single shared instance for both registrations.
     */
    private enum StatusProvider implements IEntityComponentProvider, IServerDataProvider<EntityAccessor> {
        INSTANCE;

        private static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath(NitwitsCrankIt.MOD_ID, "nitwit_status");
        private static final String KEY = "NitwitStatus";

        @Override
        public void appendServerData(CompoundTag compoundTag, EntityAccessor accessor) {
            if (accessor.getEntity() instanceof Villager villager) {
                String status = NitwitStatus.translationKey(villager);
                // With a null status nothing is written, so the tooltip shows no status line.
                if (status != null) {
                    compoundTag.putString(KEY, status);
                }
            }
        }

        @Override
        public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
            CompoundTag data = accessor.getServerData();
            // The tag lacks the key whenever the server wrote no status, so only present keys
            // become a line.
            if (data.contains(KEY)) {
                tooltip.add(Component.translatable(data.getString(KEY)));
            }
        }

        @Override
        public ResourceLocation getUid() {
            return UID;
        }
    }
}
