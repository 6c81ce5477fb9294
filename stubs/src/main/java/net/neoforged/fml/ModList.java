// Stand-in for FancyModLoader: the loaded mods and what their classes are annotated with.
package net.neoforged.fml;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ModList {
    private static ModList instance;
    private final List<ModContainer> mods;
    private final Map<String, List<String>> annotated;

    ModList(List<ModContainer> mods, Map<String, List<String>> annotated) {
        this.mods = mods;
        this.annotated = annotated;
    }

    public static ModList get() {
        // The first call here loads every mod, whereas in FancyModLoader get() only returns the
        // list the loader set and is null before loading.
        if (instance == null) ModLoader.load();
        return instance;
    }

    static void set(ModList list) {
        instance = list;
    }

    public List<ModContainer> getMods() {
        return mods;
    }

    public boolean isLoaded(String modId) {
        return getModContainerById(modId).isPresent();
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst();
    }

    /** Names of the mods' classes that carry this annotation. */
    public List<String> getAnnotated(Class<? extends Annotation> annotation) {
        return annotated.getOrDefault("L" + annotation.getName().replace('.', '/') + ";", List.of());
    }
}
