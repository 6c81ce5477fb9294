// Stand-in for Minecraft: small shared helpers.
package net.minecraft;

import java.util.List;

import net.minecraft.util.RandomSource;

public final class Util {
    private Util() {}

    public static <T> void shuffle(List<T> list, RandomSource random) {
        for (int i = list.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            list.set(j, list.set(i, list.get(j)));
        }
    }
}
