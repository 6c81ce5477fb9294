// Stand-in for NeoForge's mod configs: just what the mod and the host need.
package net.neoforged.fml.config;

import java.util.Locale;
import net.neoforged.neoforge.common.ModConfigSpec;

/** A config registered by a mod; it lives in the file {@link #fileName()}. */
public record ModConfig(Type type, ModConfigSpec spec, String modId) {
    public String fileName() { return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"; }

    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
