// Stand-in for FancyModLoader: a mod's entry in its neoforge.mods.toml.
package net.neoforged.neoforgespi.language;

public record IModInfo(String getModId, String getVersion, String getDisplayName) {
}
