// Stand-in for Minecraft: translations read from assets/<mod id>/lang/<code>.json.
package net.minecraft.locale;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;

public final class Language {
    private static final Map<String, Language> LOADED = new HashMap<>();
    private final Map<String, String> texts = new HashMap<>();

    private Language(String code) {
        for (ModContainer mod : ModList.get().getMods()) {
            for (JsonObject json : ResourceManager.getJsonStack("assets/" + mod.getModId() + "/lang/" + code + ".json")) {
                json.entrySet().forEach(e -> texts.put(e.getKey(), e.getValue().getAsString()));
            }
        }
    }

    public static synchronized Language get(String code) {
        return LOADED.computeIfAbsent(code, Language::new);
    }

    /** The text for the key, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }
}
