// Stand-in for Minecraft: which activity runs at which tick of the day.
package net.minecraft.world.entity.schedule;

import java.util.Map;
import java.util.TreeMap;

public class Schedule {
    public static final Schedule EMPTY = new Schedule().at(0, Activity.IDLE);
    public static final Schedule VILLAGER_BABY = new Schedule().at(10, Activity.IDLE).at(3000, Activity.PLAY)
            .at(6000, Activity.IDLE).at(10000, Activity.PLAY).at(12000, Activity.REST);
    public static final Schedule VILLAGER_DEFAULT = new Schedule().at(10, Activity.IDLE).at(2000, Activity.WORK)
            .at(9000, Activity.MEET).at(11000, Activity.IDLE).at(12000, Activity.REST);
    private final TreeMap<Integer, Activity> starts = new TreeMap<>();

    private Schedule at(int time, Activity activity) {
        starts.put(time, activity);
        return this;
    }

    /** The activity last started at or before this tick of the day (before the first, the day's last one). */
    public Activity getActivityAt(int time) {
        Map.Entry<Integer, Activity> entry = starts.floorEntry(time);
        return (entry != null ? entry : starts.lastEntry()).getValue();
    }
}
