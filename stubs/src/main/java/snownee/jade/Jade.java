// Stand-in for Jade: loads the plugins and builds the tooltip a player would see on an entity.
package snownee.jade;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

@Mod("jade")
public class Jade {
    private static final Map<Class<? extends Entity>, List<IServerDataProvider<EntityAccessor>>> DATA = new LinkedHashMap<>();
    private static final Map<Class<? extends Entity>, List<IEntityComponentProvider>> COMPONENTS = new LinkedHashMap<>();
    private static final IPluginConfig CONFIG = new IPluginConfig() {};

    public Jade() {
        for (String name : ModList.get().getAnnotated(WailaPlugin.class)) {
            IWailaPlugin plugin;
            try {
                plugin = (IWailaPlugin) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to load Jade plugin " + name, e);
            }
            // Both register and registerClient run here, in one JVM, while Jade itself calls
            // registerClient only on the client.
            plugin.register((provider, type) -> DATA.computeIfAbsent(type, t -> new ArrayList<>()).add(provider));
            plugin.registerClient((provider, type) -> COMPONENTS.computeIfAbsent(type, t -> new ArrayList<>()).add(provider));
        }
    }

    /** The lines of the viewer's tooltip on the target: server data first, then every tooltip provider for it. */
    public static List<String> tooltip(ServerPlayer viewer, Entity target) {
        ModList.get(); // loads the mods, and with them the plugins, if not yet done
        CompoundTag data = new CompoundTag();
        EntityAccessor accessor = new EntityAccessor(target, viewer, data);
        List<Component> lines = new ArrayList<>();
        ITooltip tooltip = lines::add;
        forEach(DATA, target, p -> p.appendServerData(data, accessor));
        forEach(COMPONENTS, target, p -> p.appendTooltip(tooltip, accessor, CONFIG));
        return lines.stream().map(Component::getString).toList();
    }

    private static <P> void forEach(Map<Class<? extends Entity>, List<P>> byClass, Entity target, Consumer<P> action) {
        byClass.forEach((type, providers) -> {
            // Providers run in the order their entity classes were first registered and then in
            // registration order, whereas Jade orders them by priority.
            if (type.isInstance(target)) providers.forEach(action);
        });
    }
}
