// Stand-in for Create: a tank's boiler: its water and heat.
package com.simibubi.create.content.fluids.tank;

public class BoilerData {
    public boolean passiveHeat;
    public int activeHeat;
    public int waterSupply;

    /** Whether it has water to boil. */
    public boolean isActive() {
        return waterSupply > 0;
    }
}
