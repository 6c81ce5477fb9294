// Stand-in for Minecraft: translations read from assets/<mod id>/lang/<code>.json.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;

public final class Language {
    private static final Map<String, Language> LOADED = new HashMap<>();
    private final Map<String, String> texts = new HashMap<>();

    private Language(String code) {
        try {
            for (ModContainer mod : ModList.get().getMods()) {
                String path = "assets/" + mod.getModId() + "/lang/" + code + ".json";
                for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(path))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                .forEach(e -> texts.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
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
