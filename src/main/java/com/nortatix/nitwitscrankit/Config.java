/*
 * Declares every option of the mod's config and builds them into one NeoForge spec, all inside a
 * single static initializer. The shared builder walks through named sections with matching push
 * and pop calls. Within each section, every value gets a translation key, a file comment and a
 * default, and numeric values also get an allowed range. Each result is kept in a public static
 * field that gameplay code reads with get(), as AnvilBonk does for the anvil options and
 * JunkGiftsEnabled does for junk gifts. SPEC is built last, so it holds every value defined above
 * it.
 */
package com.nortatix.nitwitscrankit;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    /**
     * Java runs static field initializers and static blocks in textual order, so this builder
     * already exists when the static block below starts using it; it is only used there and has no
     * role once SPEC is built.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Work-spot search and idle-effect settings, stored under the workSpots section; each numeric
     * field is bounded by the range given in its defineInRange call.
     */
    public static final ModConfigSpec.IntValue SEARCH_RADIUS;
    public static final ModConfigSpec.IntValue VERTICAL_RANGE;
    public static final ModConfigSpec.IntValue SCAN_INTERVAL_TICKS;
    public static final ModConfigSpec.DoubleValue PARTICLE_CHANCE;
    public static final ModConfigSpec.DoubleValue JUMP_CHANCE;

    /**
     * Hand crank settings under handCranks; MAX_NITWITS_PER_CRANK is between 1 and 16 and
     * WRONG_WAY_CHANCE defaults to 0, so wrong-way cranking is off unless a player turns it on.
     */
    public static final ModConfigSpec.BooleanValue HAND_CRANKS_ENABLED;
    public static final ModConfigSpec.IntValue MAX_NITWITS_PER_CRANK;
    public static final ModConfigSpec.BooleanValue HEAD_SHAKE_ENABLED;
    public static final ModConfigSpec.DoubleValue THINKING_SOUND_CHANCE;
    public static final ModConfigSpec.DoubleValue WRONG_WAY_CHANCE;

    /**
     * Turntable toggles under turntables; both are plain booleans with no range.
     */
    public static final ModConfigSpec.BooleanValue TURNTABLES_ENABLED;
    public static final ModConfigSpec.BooleanValue TURNTABLE_DIZZY_ENABLED;

    /**
     * The bell prank cooldown is counted in days, while the desk bell, steam whistle and water
     * push cooldowns below are counted in ticks.
     */
    public static final ModConfigSpec.BooleanValue BELL_PRANK_ENABLED;
    public static final ModConfigSpec.IntValue BELL_PRANK_COOLDOWN_DAYS;
    public static final ModConfigSpec.DoubleValue BELL_PRANK_CHANCE;

    public static final ModConfigSpec.BooleanValue DESK_BELL_PRANK_ENABLED;
    public static final ModConfigSpec.IntValue DESK_BELL_PRANK_COOLDOWN_TICKS;
    public static final ModConfigSpec.DoubleValue DESK_BELL_PRANK_CHANCE;

    public static final ModConfigSpec.BooleanValue STEAM_WHISTLE_PRANK_ENABLED;
    public static final ModConfigSpec.IntValue STEAM_WHISTLE_PRANK_COOLDOWN_TICKS;
    public static final ModConfigSpec.DoubleValue STEAM_WHISTLE_PRANK_CHANCE;

    /**
     * Water push settings plus the two prank reaction toggles, which the builder places in the
     * separate prankReactions section rather than next to the water push options.
     */
    public static final ModConfigSpec.BooleanValue WATER_PUSH_PRANK_ENABLED;
    public static final ModConfigSpec.IntValue WATER_PUSH_PRANK_COOLDOWN_TICKS;
    public static final ModConfigSpec.DoubleValue WATER_PUSH_PRANK_CHANCE;
    public static final ModConfigSpec.BooleanValue PRANK_UNHAPPY_PARTICLES_ENABLED;
    public static final ModConfigSpec.BooleanValue GOLEM_CHASE_ENABLED;

    /**
     * Pig riding toggles, all under pigRiding; the chase and kids options are separate booleans
     * from PIG_RIDING_ENABLED.
     */
    public static final ModConfigSpec.BooleanValue PIG_RIDING_ENABLED;
    public static final ModConfigSpec.BooleanValue PIG_CHASE_ENABLED;
    public static final ModConfigSpec.BooleanValue KIDS_JOIN_PIG_CHASE_ENABLED;

    /**
     * Each of these play activities pairs an on/off switch with a per-check chance between 0 and
     * 1.
     */
    public static final ModConfigSpec.BooleanValue BELT_SURFING_ENABLED;
    public static final ModConfigSpec.DoubleValue BELT_SURFING_CHANCE;

    public static final ModConfigSpec.BooleanValue FAN_PLAY_ENABLED;
    public static final ModConfigSpec.DoubleValue FAN_PLAY_CHANCE;

    public static final ModConfigSpec.BooleanValue STARE_FISHING_ENABLED;
    public static final ModConfigSpec.DoubleValue STARE_FISHING_CHANCE;

    /**
     * Read by the JunkGiftsEnabled loot condition, which passes only while this is true.
     */
    public static final ModConfigSpec.BooleanValue JUNK_GIFTS_ENABLED;

    /**
     * GOLEM_CHASE_OFF_CHANCE lives in golemFollowing, apart from GOLEM_CHASE_ENABLED in
     * prankReactions, so the two can be toggled independently.
     */
    public static final ModConfigSpec.BooleanValue GOLEM_FOLLOWING_ENABLED;
    public static final ModConfigSpec.DoubleValue GOLEM_FOLLOWING_CHANCE;
    public static final ModConfigSpec.DoubleValue GOLEM_CHASE_OFF_CHANCE;

    /**
     * Hero following settings; HERO_FOLLOWING_MAX_DISTANCE is stored under the key
     * maxDistanceFromVillage, not a name matching the field.
     */
    public static final ModConfigSpec.BooleanValue HERO_FOLLOWING_ENABLED;
    public static final ModConfigSpec.DoubleValue HERO_FOLLOWING_CHANCE;
    public static final ModConfigSpec.IntValue HERO_FOLLOWING_COOLDOWN_TICKS;
    public static final ModConfigSpec.IntValue HERO_FOLLOWING_MAX_DISTANCE;

    /**
     * Read by AnvilBonk.onDamaged: the first switches the whole conversion off, the second makes
     * it skip any villager whose XP is above 0.
     */
    public static final ModConfigSpec.BooleanValue ANVIL_BONK_ENABLED;
    public static final ModConfigSpec.BooleanValue ANVIL_BONK_SPARES_EXPERIENCED;

    /**
     * Only assigned at the end of the static block, after every define, so it describes all the
     * fields above.
     */
    public static final ModConfigSpec SPEC;

    static {
        // The builder attaches translation and comment to whatever is pushed or defined next, so
        // these calls must stay in front of the push or define they describe.
        BUILDER.comment("Shared settings for nitwits working at hand cranks and turntables.")
                .translation("nitwits_crank_it.configuration.workSpots")
                .push("workSpots");
        // Default 16 blocks, allowed 1 to 64; together with VERTICAL_RANGE this bounds the search
        // for hand cranks, turntables and desk bells.
        SEARCH_RADIUS = BUILDER.translation("nitwits_crank_it.configuration.workSpots.searchRadius")
                .comment("Horizontal distance (in blocks) a nitwit searches for hand cranks, turntables and desk bells.")
                .defineInRange("searchRadius", 16, 1, 64);
        // A range of 0 is allowed, which limits the search to the nitwit's own height band as far
        // as the reader of this value uses it that way.
        VERTICAL_RANGE = BUILDER.translation("nitwits_crank_it.configuration.workSpots.verticalRange")
                .comment("Vertical distance (in blocks) above and below a nitwit that is searched.")
                .defineInRange("verticalRange", 4, 0, 32);
        // At 20 ticks per second, the default of 100 is a re-check every 5 seconds; the bounds of
        // 20 and 2400 are 1 second and 2 minutes.
        SCAN_INTERVAL_TICKS = BUILDER.translation("nitwits_crank_it.configuration.workSpots.scanIntervalTicks")
                .comment("How often (in ticks) a nitwit re-evaluates where to work during work hours.")
                .defineInRange("scanIntervalTicks", 100, 20, 2400);
        // Rolled per tick, so the default 0.015 gives on average 0.015 × 20 = 0.3 particle bursts
        // per second, about one every 3.3 seconds.
        PARTICLE_CHANCE = BUILDER.translation("nitwits_crank_it.configuration.workSpots.particleChance")
                .comment("Chance per tick that a working nitwit shows happy villager particles.")
                .defineInRange("particleChance", 0.015, 0.0, 1.0);
        // The default 0.004 per tick is 0.08 jumps per second on average, about one every 12.5
        // seconds of work.
        JUMP_CHANCE = BUILDER.translation("nitwits_crank_it.configuration.workSpots.jumpChance")
                .comment("Chance per tick that a working nitwit does a happy little jump.")
                .defineInRange("jumpChance", 0.004, 0.0, 1.0);
        // Closes workSpots; without it the next push would nest handCranks inside it and every
        // later key path would change.
        BUILDER.pop();

        // Unlike workSpots, no comment() comes before this push, so the section itself carries
        // only a translation key.
        BUILDER.translation("nitwits_crank_it.configuration.handCranks")
                .push("handCranks");
        HAND_CRANKS_ENABLED = BUILDER.translation("nitwits_crank_it.configuration.handCranks.enabled")
                .comment("Nitwits turn create:hand_crank blocks during work hours.")
                .define("enabled", true);
        // The lower bound of 1 keeps at least one nitwit allowed per crank.
        MAX_NITWITS_PER_CRANK = BUILDER.translation("nitwits_crank_it.configuration.handCranks.maxNitwitsPerCrank")
                .comment("How many nitwits may cluster around the same hand crank.")
                .defineInRange("maxNitwitsPerCrank", 3, 1, 16);
        HEAD_SHAKE_ENABLED = BUILDER.translation("nitwits_crank_it.configuration.handCranks.headShake")
                .comment("Cranking nitwits shake their heads the whole time.")
                .define("headShake", true);
        THINKING_SOUND_CHANCE = BUILDER.translation("nitwits_crank_it.configuration.handCranks.thinkingSoundChance")
                .comment("Chance per tick that a cranking nitwit makes a thinking \"hmm\" sound. 0 disables it.")
                .defineInRange("thinkingSoundChance", 0.006, 0.0, 1.0);
        // Each string passed to comment becomes its own comment line in the file, so the sentence
        // wraps after "Whoever"; the default of 0.0 keeps wrong-way cranking off.
        WRONG_WAY_CHANCE = BUILDER.translation("nitwits_crank_it.configuration.handCranks.wrongWayChance")
                .comment(
                        "Chance that a nitwit turns its hand crank the wrong way, reversing whatever it drives. "
                                + "Whoever",
                        "starts a crank turning picks the direction; nitwits joining in go along with it. "
                                + "0 disables it.")
                .defineInRange("wrongWayChance", 0.0, 0.0, 1.0);
        // Closes handCranks before the turntables section opens.
        BUILDER.pop();

        BUILDER.translation("nitwits_crank_it.configuration.turntables")
                .push("turntables");
        // The two comment strings become two separate comment lines above the enabled key.
        TURNTABLES_ENABLED = BUILDER.translation("nitwits_crank_it.configuration.turntables.enabled")
                .comment(
                        "Nitwits stand on unoccupied spinning create:turntable blocks during work hours.",
                        "A free hand crank is preferred; a turntable is preferred over sharing a hand crank.")
                .define("enabled", true);
        // A plain boolean; how long the dizziness lasts is not set here.
        TURNTABLE_DIZZY_ENABLED = BUILDER.translation("nitwits_crank_it.configuration.turntables.dizzy")
                .comment("After a long turntable ride, nitwits stumble around dizzily for a few seconds.")
                .define("dizzy", true);
        BUILDER.pop();

        BUILDER.translation("nitwits_crank_it.configuration.bellPrank")
                .push("bellPrank");
        BELL_PRANK_ENABLED = BUILDER.translation("nitwits_crank_it.configuration.bellPrank.enabled")
                .comment("During play time, nitwits occasionally run to the village bell, ring it, and run off.")
                .define("enabled", true);
        // Allowed from 1 to 100 days, so the bell prank can never run without some cooldown,
        // unlike the tick-based cooldowns that allow 0.
        BELL_PRANK_COOLDOWN_DAYS = BUILDER.translation("nitwits_crank_it.configuration.bellPrank.cooldownDays")
                .comment("Minimum number of days between pranks on the same village bell.")
                .defineInRange("cooldownDays", 2, 1, 100);
        // Once the cooldown is over, with checks every 10 seconds, the default 0.05 needs on
        // average 1 / 0.05 = 20 checks, about 200 seconds of play time, before a prank happens.
        BELL_PRANK_CHANCE = BUILDER.translation("nitwits_crank_it.configuration.bellPrank.chance")
                .comment("Chance, checked every 10 seconds of play time per nitwit once the cooldown is over, "
                        + "to pull the prank.")
                .defineInRange("chance", 0.05, 0.0, 1.0);
        // Closes bellPrank so that the desk bell keys do not nest under it.
        BUILDER.pop();

        BUILDER.translation("nitwits_crank_it.configuration.deskBellPrank")
                .push("deskBellPrank");
        DESK_BELL_PRANK_ENABLED = BUILDER.translation("nitwits_crank_it.configuration.deskBellPrank.enabled")
                .comment("During play time, nitwits occasionally run to a nearby create:desk_bell, "
                        + "ring it several times, and run off.")
                .define("enabled", true);
        // The default 600 ticks is 30 seconds; the maximum 240000 ticks is 10 Minecraft days of
        // 24000 ticks each, and 0 removes the cooldown.
        DESK_BELL_PRANK_COOLDOWN_TICKS = BUILDER.translation(
                        "nitwits_crank_it.configuration.deskBellPrank.cooldownTicks")
                .comment("Minimum ticks between desk bell pranks by the same nitwit.")
                .defineInRange("cooldownTicks", 600, 0, 240000);
        // The default 0.1 means about 10 checks on average, roughly 100 seconds of play time once
        // the cooldown has passed.
        DESK_BELL_PRANK_CHANCE = BUILDER.translation("nitwits_crank_it.configuration.deskBellPrank.chance")
                .comment("Chance, checked every 10 seconds of play time per nitwit once its cooldown is over, "
                        + "to pull the prank.")
                .defineInRange("chance", 0.1, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.translation("nitwits_crank_it.configuration.steamWhistlePrank")
                .push("steamWhistlePrank");
        STEAM_WHISTLE_PRANK_ENABLED = BUILDER.translation(
                        "nitwits_crank_it.configuration.steamWhistlePrank.enabled")
                .comment("During play time, nitwits occasionally run to a working create:steam_whistle, "
                        + "toot it, and run off.")
                .define("enabled", true);
        // The default 1200 ticks is 60 seconds between pranks by the same nitwit.
        STEAM_WHISTLE_PRANK_COOLDOWN_TICKS = BUILDER.translation(
                        "nitwits_crank_it.configuration.steamWhistlePrank.cooldownTicks")
                .comment("Minimum ticks between steam whistle pranks by the same nitwit.")
                .defineInRange("cooldownTicks", 1200, 0, 240000);
        // Same check rate as the desk bell, with the same default of 0.1.
        STEAM_WHISTLE_PRANK_CHANCE = BUILDER.translation(
                        "nitwits_crank_it.configuration.steamWhistlePrank.chance")
                .comment("Chance, checked every 10 seconds of play time per nitwit once its cooldown is over, "
                        + "to pull the prank.")
                .defineInRange("chance", 0.1, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.translation("nitwits_crank_it.configuration.waterPushPrank")
                .push("waterPushPrank");
        // Unlike the other pranks, this one is not limited to play time; the comment says it may
        // interrupt work.
        WATER_PUSH_PRANK_ENABLED = BUILDER.translation(
                        "nitwits_crank_it.configuration.waterPushPrank.enabled")
                .comment("Any time they're awake (even mid-work), nitwits occasionally sneak up on a villager "
                        + "standing next to water and shove it in.")
                .define("enabled", true);
        // The default 1200 ticks is one minute between pushes by the same nitwit.
        WATER_PUSH_PRANK_COOLDOWN_TICKS = BUILDER.translation(
                        "nitwits_crank_it.configuration.waterPushPrank.cooldownTicks")
                .comment("Minimum ticks between water pushes by the same nitwit.")
                .defineInRange("cooldownTicks", 1200, 0, 240000);
        // The check runs every 10 seconds whenever the nitwit is awake, not only during play.
        WATER_PUSH_PRANK_CHANCE = BUILDER.translation(
                        "nitwits_crank_it.configuration.waterPushPrank.chance")
                .comment("Chance, checked every 10 seconds per awake nitwit once its cooldown is over, "
                        + "to pull the prank.")
                .defineInRange("chance", 0.1, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.translation("nitwits_crank_it.configuration.prankReactions")
                .push("prankReactions");
        // Prank reactions are shared by all the pranks above rather than set per prank.
        PRANK_UNHAPPY_PARTICLES_ENABLED = BUILDER.translation(
                        "nitwits_crank_it.configuration.prankReactions.unhappyParticles")
                .comment("Other (non-nitwit) villagers nearby show a single unhappy particle when a nitwit "
                        + "pulls a prank.")
                .define("unhappyParticles", true);
        // The 5 to 15 second chase length is fixed in this comment; no config value controls it.
        GOLEM_CHASE_ENABLED = BUILDER.translation("nitwits_crank_it.configuration.prankReactions.golemChase")
                .comment("An iron golem that sees a nitwit pull a prank chases it around for 5-15 seconds "
                        + "while it flees.")
                .define("golemChase", true);
        BUILDER.pop();

        BUILDER.translation("nitwits_crank_it.configuration.pigRiding")
                .push("pigRiding");
        // Dismounting at nightfall is a behaviour of the rider, not something configured here.
        PIG_RIDING_ENABLED = BUILDER.translation("nitwits_crank_it.configuration.pigRiding.enabled")
                .comment("During play time, nitwits that come across a saddled pig ride it around, hopping off at nightfall.")
                .define("enabled", true);
        // Stored under the key chaseNitwits, which differs from the field name PIG_CHASE_ENABLED.
        PIG_CHASE_ENABLED = BUILDER.translation("nitwits_crank_it.configuration.pigRiding.chaseNitwits")
                .comment("Pig-riding nitwits chase other nitwits around, and the other nitwits run away from them.")
                .define("chaseNitwits", true);
        // A separate switch, so children can be kept out of pig chases while those chases still
        // happen.
        KIDS_JOIN_PIG_CHASE_ENABLED = BUILDER.translation(
                        "nitwits_crank_it.configuration.pigRiding.kidsJoinChase")
                .comment("Child villagers at play run after a pig-riding nitwit, squealing.")
                .define("kidsJoinChase", true);
        BUILDER.pop();

        BUILDER.translation("nitwits_crank_it.configuration.beltSurfing")
                .push("beltSurfing");
        // Only moving belts count, as stated in the option's comment.
        BELT_SURFING_ENABLED = BUILDER.translation("nitwits_crank_it.configuration.beltSurfing.enabled")
                .comment("During play time, nitwits occasionally hop onto a moving create:belt and ride it.")
                .define("enabled", true);
        // The default 0.15 means about 1 / 0.15 ≈ 6.7 checks on average, roughly 67 seconds of
        // idle play near a belt.
        BELT_SURFING_CHANCE = BUILDER.translation("nitwits_crank_it.configuration.beltSurfing.chance")
                .comment("Chance, checked every 10 seconds of play time per idle nitwit with a belt nearby, "
                        + "to go surfing.")
                .defineInRange("chance", 0.15, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.translation("nitwits_crank_it.configuration.fanPlay")
                .push("fanPlay");
        // Requires a running fan, per the option's comment.
        FAN_PLAY_ENABLED = BUILDER.translation("nitwits_crank_it.configuration.fanPlay.enabled")
                .comment("During play time, nitwits occasionally stand in front of a running create:encased_fan "
                        + "and get blown around.")
                .define("enabled", true);
        // Same check rate and default of 0.15 as belt surfing, but it needs a fan nearby instead
        // of a belt.
        FAN_PLAY_CHANCE = BUILDER.translation("nitwits_crank_it.configuration.fanPlay.chance")
                .comment("Chance, checked every 10 seconds of play time per idle nitwit with a fan nearby, "
                        + "to go play in it.")
                .defineInRange("chance", 0.15, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.translation("nitwits_crank_it.configuration.stareFishing")
                .push("stareFishing");
        // The escaped quotes put the word fishing in quotation marks in the file comment.
        STARE_FISHING_ENABLED = BUILDER.translation("nitwits_crank_it.configuration.stareFishing.enabled")
                .comment("During play time, nitwits occasionally stand at the water's edge holding a stick, "
                        + "\"fishing\".")
                .define("enabled", true);
        // The default 0.1 means about 100 seconds on average of idle play near water before a
        // nitwit starts fishing.
        STARE_FISHING_CHANCE = BUILDER.translation("nitwits_crank_it.configuration.stareFishing.chance")
                .comment("Chance, checked every 10 seconds of play time per idle nitwit with water nearby, "
                        + "to go fishing.")
                .defineInRange("chance", 0.1, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.translation("nitwits_crank_it.configuration.junkGifts")
                .push("junkGifts");
        // The only option in its section; loot tables see it through the JunkGiftsEnabled
        // condition.
        JUNK_GIFTS_ENABLED = BUILDER.translation("nitwits_crank_it.configuration.junkGifts.enabled")
                .comment("Nitwits throw junk (sticks, dead bushes, rotten flesh...) at a Hero of the Village "
                        + "instead of wheat seeds.")
                .define("enabled", true);
        BUILDER.pop();

        BUILDER.translation("nitwits_crank_it.configuration.golemFollowing")
                .push("golemFollowing");
        // Golem following only happens during play time, unlike hero following below.
        GOLEM_FOLLOWING_ENABLED = BUILDER.translation(
                        "nitwits_crank_it.configuration.golemFollowing.enabled")
                .comment("During play time, nitwits occasionally tag along after an iron golem for a while.")
                .define("enabled", true);
        // The default 0.15 gives about 67 seconds on average with a golem in sight before a nitwit
        // tags along for 20 to 60 seconds.
        GOLEM_FOLLOWING_CHANCE = BUILDER.translation(
                        "nitwits_crank_it.configuration.golemFollowing.chance")
                .comment("Chance, checked every 10 seconds of play time per nitwit with a golem in sight, "
                        + "to tag along for 20-60 seconds.")
                .defineInRange("chance", 0.15, 0.0, 1.0);
        // Rolled for a golem that is being followed; at the default 0.30, about 3 in 10 such
        // golems chase the nitwit off.
        GOLEM_CHASE_OFF_CHANCE = BUILDER.translation(
                        "nitwits_crank_it.configuration.golemFollowing.chaseOffChance")
                .comment("Chance that a golem being tailed gets fed up after a few seconds and chases the "
                        + "nitwit off for 5-15 seconds.")
                .defineInRange("chaseOffChance", 0.30, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.translation("nitwits_crank_it.configuration.heroFollowing")
                .push("heroFollowing");
        // This option interrupts both work and play, so it is not limited to play time.
        HERO_FOLLOWING_ENABLED = BUILDER.translation(
                        "nitwits_crank_it.configuration.heroFollowing.enabled")
                .comment(
                        "Whenever they're awake, nitwits now and then notice a nearby player with Hero of the Village",
                        "and tag along after them for 20-60 seconds before getting distracted. Interrupts work and play.")
                .define("enabled", true);
        // The default 0.25 means about 4 checks on average, roughly 40 seconds with a hero nearby
        // once the cooldown is over.
        HERO_FOLLOWING_CHANCE = BUILDER.translation(
                        "nitwits_crank_it.configuration.heroFollowing.chance")
                .comment("Chance, checked every 10 seconds per nitwit with a hero nearby (once its cooldown is "
                        + "over), to start tagging along.")
                .defineInRange("chance", 0.25, 0.0, 1.0);
        // The default 1200 ticks gives one minute after losing interest before following can start
        // again.
        HERO_FOLLOWING_COOLDOWN_TICKS = BUILDER.translation(
                        "nitwits_crank_it.configuration.heroFollowing.cooldownTicks")
                .comment("Ticks after a nitwit loses interest before it can start following the hero again.")
                .defineInRange("cooldownTicks", 1200, 0, 240000);
        // Allowed from 16 to 256 blocks, default 48; distance is measured from the bell, or from
        // the bed when there is no bell.
        HERO_FOLLOWING_MAX_DISTANCE = BUILDER.translation(
                        "nitwits_crank_it.configuration.heroFollowing.maxDistanceFromVillage")
                .comment(
                        "A nitwit stops following the hero once it is this many blocks from its village (its bell, or its bed",
                        "if it has no bell), so it doesn't get led off into the wilderness.")
                .defineInRange("maxDistanceFromVillage", 48, 16, 256);
        BUILDER.pop();

        BUILDER.translation("nitwits_crank_it.configuration.anvilBonk")
                .push("anvilBonk");
        // Checked first in AnvilBonk.onDamaged; when it is false, damage from a falling anvil
        // never changes a villager.
        ANVIL_BONK_ENABLED = BUILDER.translation("nitwits_crank_it.configuration.anvilBonk.enabled")
                .comment("Any villager that survives being hit by a falling anvil becomes a nitwit, losing its job and trades.")
                .define("enabled", true);
        // AnvilBonk treats any villager XP above 0 as "traded with"; when this is false, even
        // experienced villagers lose their job.
        ANVIL_BONK_SPARES_EXPERIENCED = BUILDER.translation(
                        "nitwits_crank_it.configuration.anvilBonk.spareExperiencedVillagers")
                .comment(
                        "Villagers that have already been traded with (and so, like in vanilla, are locked into their job)",
                        "shrug off the anvil and keep their job and trades.")
                .define("spareExperiencedVillagers", true);
        // Closes the last section; every push above has a matching pop before the build.
        BUILDER.pop();

        // Built only after all defines and pops so that the spec contains every value above.
        SPEC = BUILDER.build();
    }

    /**
     * A private constructor with only static members, so no instance is ever created.
     */
    private Config() {
    }
}
