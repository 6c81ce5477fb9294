// Stand-in for Minecraft: a text shown to a player; a translatable one is resolved in
// the player's language (en_us here).
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public record Component(String key) {
    public static Component translatable(String key) {
        return new Component(key);
    }

    public String getString() {
        return Language.get("en_us").getOrDefault(key);
    }
}
