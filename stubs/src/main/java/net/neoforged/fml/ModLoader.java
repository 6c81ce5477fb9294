// Stand-in for FancyModLoader: finds the mods (every class path root with a
// META-INF/neoforge.mods.toml), scans their classes' annotations, constructs each @Mod class with its mod bus and
// container, then fires registration on every mod bus, registry by registry.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditions;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.IModInfo;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static boolean loaded;

    private ModLoader() {}

    /** Loads every mod once per run; later calls do nothing. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        // The game's own content is registered first, as the game's bootstrap does.
        List.of(Blocks.class, Items.class, MemoryModuleType.class, Activity.class, VillagerProfession.class, LootItemConditions.class)
                .forEach(ModLoader::initialize);
        List<ModContainer> mods = new ArrayList<>();
        Map<String, List<String>> annotated = new HashMap<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(MODS_TOML))) {
                try (InputStream in = url.openStream()) {
                    List<Config> entries = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).get("mods");
                    for (Config mod : entries) {
                        String id = mod.get("modId");
                        String version = mod.getOrElse("version", "0");
                        mods.add(new ModContainer(new IModInfo(id, version, mod.getOrElse("displayName", id))));
                    }
                }
                scan(url, annotated);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ModList list = new ModList(List.copyOf(mods), annotated);
        ModList.set(list);
        for (String name : list.getAnnotated(Mod.class)) construct(name, list);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY.values()) {
            for (ModContainer mod : mods) mod.getEventBus().post(new RegisterEvent(registry));
        }
    }

    private static void initialize(Class<?> type) {
        try {
            Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void construct(String className, ModList list) {
        try {
            Class<?> type = Class.forName(className);
            ModContainer container = list.getModContainerById(type.getAnnotation(Mod.class).value())
                    .orElseThrow(() -> new IllegalStateException(className + " names a mod no neoforge.mods.toml lists"));
            // This uses the first public constructor that reflection returns, and with none it
            // constructs nothing and raises no error; FancyModLoader requires exactly one public
            // constructor.
            for (Constructor<?> constructor : type.getConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    // Only IEventBus and ModContainer parameters are filled, so a constructor that
                    // also asks for the Dist fails here, though FancyModLoader passes the Dist
                    // too.
                    args[i] = params[i] == IEventBus.class ? container.getEventBus() : params[i] == ModContainer.class ? container : null;
                    if (args[i] == null) throw new IllegalStateException("Cannot give " + params[i] + " to " + className);
                }
                constructor.newInstance(args);
                return;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + className, e);
        }
    }

    /** Records the annotations of every class in the class path root that holds this mods.toml. */
    private static void scan(URL modsToml, Map<String, List<String>> annotated) throws IOException {
        String url = modsToml.toString();
        if (url.startsWith("jar:")) {
            try (JarFile jar = new JarFile(Path.of(java.net.URI.create(url.substring(4, url.indexOf("!/")))).toFile())) {
                for (var entry : Collections.list(jar.entries())) {
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            scanClass(in.readAllBytes(), annotated);
                        }
                    }
                }
            }
        } else {
            Path root = Path.of(java.net.URI.create(url.substring(0, url.length() - MODS_TOML.length())));
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) scanClass(Files.readAllBytes(file), annotated);
            }
        }
    }

    private static void scanClass(byte[] bytes, Map<String, List<String>> annotated) {
        ClassReader reader = new ClassReader(bytes);
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                // Only class-level annotations are recorded and the visible flag is ignored;
                // FancyModLoader's scan data also lists annotations on fields and methods.
                annotated.computeIfAbsent(descriptor, d -> new ArrayList<>()).add(reader.getClassName().replace('/', '.'));
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
