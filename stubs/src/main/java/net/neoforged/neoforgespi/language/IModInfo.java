// Stand-in for FancyModLoader (part of the stand-in host): a mod's entry in its neoforge.mods.toml.
package net.neoforged.neoforgespi.language;

public record IModInfo(String getModId, String getVersion, String getDisplayName) {
}
