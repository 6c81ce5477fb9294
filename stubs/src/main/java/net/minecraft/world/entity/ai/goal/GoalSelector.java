// Stand-in for Minecraft: runs a mob's goals by priority (lower number first); a
// goal holding a flag keeps goals of lower priority that want the same flag from running.
package net.minecraft.world.entity.ai.goal;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class GoalSelector {
    private final Set<WrappedGoal> goals = new TreeSet<>((a, b) -> a.getPriority() != b.getPriority()
            ? Integer.compare(a.getPriority(), b.getPriority()) : Integer.compare(System.identityHashCode(a), System.identityHashCode(b)));

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return Collections.unmodifiableSet(goals);
    }

    /**
     * This stub checks and starts goals on every tick. Minecraft does so every other tick, and in
     * between ticks only the running goals that require an update every tick.
     */
    public void tick() {
        for (WrappedGoal w : goals) {
            if (w.running && !w.getGoal().canContinueToUse()) stop(w);
        }
        for (WrappedGoal w : goals) {
            if (w.running || goals.stream().anyMatch(o -> o.running && o.getPriority() <= w.getPriority() && shares(o, w))
                    || !w.getGoal().canUse()) continue;
            goals.stream().filter(o -> o.running && shares(o, w)).forEach(GoalSelector::stop);
            w.running = true;
            w.getGoal().start();
        }
        for (WrappedGoal w : goals) {
            if (w.running) w.getGoal().tick();
        }
    }

    private static boolean shares(WrappedGoal a, WrappedGoal b) {
        return a.getGoal().getFlags().stream().anyMatch(b.getGoal().getFlags()::contains);
    }

    private static void stop(WrappedGoal w) {
        w.running = false;
        w.getGoal().stop();
    }
}
