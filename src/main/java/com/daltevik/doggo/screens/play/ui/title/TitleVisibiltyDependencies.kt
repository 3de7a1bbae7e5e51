/*
 * Maps each title to the single title directly below it in its progression, so a chain of titles
 * can be walked from any tier down to its entry tier. The lookup is one exhaustive `when` with no
 * state. Each branch points one step down. The lowest tier of every chain shown here never appears
 * as a key, so it falls through to `else` and yields null. Calling `dependency()` again on each
 * result therefore always ends in null, and the chains have no cycles.
 */
package com.daltevik.doggo.screens.play.ui.title

import com.daltevik.doggo.common.api.game.definitions.title.TitleType

/**
 * Returns the prerequisite title, or null when the receiver is the base of its chain or is not
 * listed. Because of the `else` branch, a newly added `TitleType` constant compiles without error
 * and silently gets null until a branch is added here. For example, `ARENA_WIN_100_000` walks to
 * `ARENA_WIN_10_000`, then `ARENA_WIN_1000`, then `ARENA_WIN_100`, and then null, which is three
 * steps before the chain ends.
 */
fun TitleType.dependency(): TitleType? =
    when (this) {
        // The arena chain starts at `ARENA_WIN_100`, not at a 1 or 10 tier, so `ARENA_WIN_100`
        // itself has no dependency.
        TitleType.ARENA_WIN_1000      -> TitleType.ARENA_WIN_100
        TitleType.ARENA_WIN_10_000    -> TitleType.ARENA_WIN_1000
        TitleType.ARENA_WIN_100_000   -> TitleType.ARENA_WIN_10_000
        // `NPC_KILL`, `SLIME_HEAL`, `HERB_HEAL` and `MEAT_BUFF` chains begin at a `_1` tier. The
        // others in this group begin at `_10`.
        TitleType.NPC_KILL_10         -> TitleType.NPC_KILL_1
        TitleType.NPC_KILL_100        -> TitleType.NPC_KILL_10
        TitleType.NPC_KILL_1000       -> TitleType.NPC_KILL_100
        TitleType.SLIME_HEAL_10       -> TitleType.SLIME_HEAL_1
        TitleType.SLIME_HEAL_100      -> TitleType.SLIME_HEAL_10
        TitleType.SLIME_HEAL_1000     -> TitleType.SLIME_HEAL_100
        // `GOBLIN_WEAPON` and `SKELETON_ARMOR` have no `_10` key, so `_10` is their base and
        // returns null. These constants are separate from the plain `GOBLIN_` and `SKELETON_` kill
        // chains further down.
        TitleType.GOBLIN_WEAPON_100   -> TitleType.GOBLIN_WEAPON_10
        TitleType.GOBLIN_WEAPON_1000  -> TitleType.GOBLIN_WEAPON_100
        TitleType.SKELETON_ARMOR_100  -> TitleType.SKELETON_ARMOR_10
        TitleType.SKELETON_ARMOR_1000 -> TitleType.SKELETON_ARMOR_100
        TitleType.DIG_100             -> TitleType.DIG_10
        TitleType.DIG_1000            -> TitleType.DIG_100
        TitleType.FLOWER_100          -> TitleType.FLOWER_10
        TitleType.FLOWER_1000         -> TitleType.FLOWER_100
        TitleType.WIZARD_HEAL_100     -> TitleType.WIZARD_HEAL_10
        TitleType.WIZARD_HEAL_1000    -> TitleType.WIZARD_HEAL_100
        // `HERB_HEAL` and `MEAT_BUFF` stop at `_100`. Nothing here maps to a `_1000` tier for
        // them.
        TitleType.HERB_HEAL_10        -> TitleType.HERB_HEAL_1
        TitleType.HERB_HEAL_100       -> TitleType.HERB_HEAL_10
        TitleType.MEAT_BUFF_10        -> TitleType.MEAT_BUFF_1
        TitleType.MEAT_BUFF_100       -> TitleType.MEAT_BUFF_10

        // Named titles form ordered chains just like the numeric ones: `DEPTH_COMMANDER` to
        // `ANGLER` to `FISHER` to `CRABBER` to `CASTER`, and `CASTER` has no branch of its own.
        TitleType.CRABBER             -> TitleType.CASTER
        TitleType.FISHER              -> TitleType.CRABBER
        TitleType.ANGLER              -> TitleType.FISHER
        TitleType.DEPTH_COMMANDER     -> TitleType.ANGLER

        // Two separate chains are interleaved in these lines. One is `BALLERINA` to `ACROBAT` to
        // `DANCER`, and the other is `AUDITOR` to `LISTENER` to `PATIENT`. Keeping a branch next
        // to its chain partner is only for reading, since `when` matches by value and not by
        // position.
        TitleType.ACROBAT             -> TitleType.DANCER
        TitleType.LISTENER            -> TitleType.PATIENT
        TitleType.AUDITOR             -> TitleType.LISTENER
        TitleType.BALLERINA           -> TitleType.ACROBAT

        // `APOTHECARY` to `ALCHEMIST` to `ELIXIRIST`. `ELIXIRIST` is the base and is not a key.
        TitleType.ALCHEMIST           -> TitleType.ELIXIRIST
        TitleType.APOTHECARY          -> TitleType.ALCHEMIST

        // `DIRE_WOLF` to `WOLF` to `COYOTE` to `DINGO`, which makes four tiers with `DINGO` as the
        // base.
        TitleType.COYOTE              -> TitleType.DINGO
        TitleType.WOLF                -> TitleType.COYOTE
        TitleType.DIRE_WOLF           -> TitleType.WOLF

        // `REAPER` to `HARVESTER` to `FARM_HAND`.
        TitleType.HARVESTER           -> TitleType.FARM_HAND
        TitleType.REAPER              -> TitleType.HARVESTER

        // `PIRATE_CRAB` has five tiers, from `_10` up to `_10_000`, while `FROGGO` stops at
        // `_1000`.
        TitleType.FROGGO_100          -> TitleType.FROGGO_10
        TitleType.FROGGO_1000         -> TitleType.FROGGO_100
        TitleType.PIRATE_CRAB_100     -> TitleType.PIRATE_CRAB_10
        TitleType.PIRATE_CRAB_1000    -> TitleType.PIRATE_CRAB_100
        TitleType.PIRATE_CRAB_10_000  -> TitleType.PIRATE_CRAB_1000


        // `DUMMY` starts at `_1` and tops out at `_100`. The monster chains below mostly start at
        // `_100` and reach `_1000_000`.
        TitleType.DUMMY_10            -> TitleType.DUMMY_1
        TitleType.DUMMY_100           -> TitleType.DUMMY_10
        // For `SLIME`, `SLIME_100` is the base. A lookup on `SLIME_1000_000` takes four steps to
        // reach null.
        TitleType.SLIME_1000          -> TitleType.SLIME_100
        TitleType.SLIME_10_000        -> TitleType.SLIME_1000
        TitleType.SLIME_100_000       -> TitleType.SLIME_10_000
        TitleType.SLIME_1000_000      -> TitleType.SLIME_100_000
        TitleType.GOBLIN_1000         -> TitleType.GOBLIN_100
        TitleType.GOBLIN_10_000       -> TitleType.GOBLIN_1000
        TitleType.GOBLIN_100_000      -> TitleType.GOBLIN_10_000
        TitleType.GOBLIN_1000_000     -> TitleType.GOBLIN_100_000
        TitleType.SPIDER_1000         -> TitleType.SPIDER_100
        TitleType.SPIDER_10_000       -> TitleType.SPIDER_1000
        TitleType.SPIDER_100_000      -> TitleType.SPIDER_10_000
        TitleType.SPIDER_1000_000     -> TitleType.SPIDER_100_000
        TitleType.SKELETON_1000       -> TitleType.SKELETON_100
        TitleType.SKELETON_10_000     -> TitleType.SKELETON_1000
        TitleType.SKELETON_100_000    -> TitleType.SKELETON_10_000
        TitleType.SKELETON_1000_000   -> TitleType.SKELETON_100_000
        // `GOLEM` is shifted one order lower than most monsters: its base is `_10` and its top is
        // `_100_000`, with no `_1000_000` tier.
        TitleType.GOLEM_100           -> TitleType.GOLEM_10
        TitleType.GOLEM_1000          -> TitleType.GOLEM_100
        TitleType.GOLEM_10_000        -> TitleType.GOLEM_1000
        TitleType.GOLEM_100_000       -> TitleType.GOLEM_10_000
        TitleType.RED_SLIME_1000      -> TitleType.RED_SLIME_100
        TitleType.RED_SLIME_10_000    -> TitleType.RED_SLIME_1000
        TitleType.RED_SLIME_100_000   -> TitleType.RED_SLIME_10_000
        TitleType.RED_SLIME_1000_000  -> TitleType.RED_SLIME_100_000

        TitleType.SNAKE_1000          -> TitleType.SNAKE_100
        TitleType.SNAKE_10_000        -> TitleType.SNAKE_1000
        TitleType.SNAKE_100_000       -> TitleType.SNAKE_10_000
        TitleType.SNAKE_1000_000      -> TitleType.SNAKE_100_000


        TitleType.RAPTOR_1000         -> TitleType.RAPTOR_100
        TitleType.RAPTOR_10_000       -> TitleType.RAPTOR_1000
        TitleType.RAPTOR_100_000      -> TitleType.RAPTOR_10_000
        TitleType.RAPTOR_1000_000     -> TitleType.RAPTOR_100_000

        // Each `ARMORED_SKELETON` tier points only within its own prefix, never into the plain
        // `SKELETON_` chain, even though the names overlap.
        TitleType.ARMORED_SKELETON_1000       -> TitleType.ARMORED_SKELETON_100
        TitleType.ARMORED_SKELETON_10_000     -> TitleType.ARMORED_SKELETON_1000
        TitleType.ARMORED_SKELETON_100_000    -> TitleType.ARMORED_SKELETON_10_000
        TitleType.ARMORED_SKELETON_1000_000   -> TitleType.ARMORED_SKELETON_100_000

        // `DRAGON`, like `GOLEM`, `CAT` and `CERBERUS`, runs from `_10` to `_100_000`.
        TitleType.DRAGON_100          -> TitleType.DRAGON_10
        TitleType.DRAGON_1000         -> TitleType.DRAGON_100
        TitleType.DRAGON_10_000       -> TitleType.DRAGON_1000
        TitleType.DRAGON_100_000      -> TitleType.DRAGON_10_000

        TitleType.RED_SNAKE_1000      -> TitleType.RED_SNAKE_100
        TitleType.RED_SNAKE_10_000    -> TitleType.RED_SNAKE_1000
        TitleType.RED_SNAKE_100_000   -> TitleType.RED_SNAKE_10_000
        TitleType.RED_SNAKE_1000_000  -> TitleType.RED_SNAKE_100_000

        TitleType.SALAMANDER_1000     -> TitleType.SALAMANDER_100
        TitleType.SALAMANDER_10_000   -> TitleType.SALAMANDER_1000
        TitleType.SALAMANDER_100_000  -> TitleType.SALAMANDER_10_000
        TitleType.SALAMANDER_1000_000 -> TitleType.SALAMANDER_100_000

        TitleType.SCORPION_1000       -> TitleType.SCORPION_100
        TitleType.SCORPION_10_000     -> TitleType.SCORPION_1000
        TitleType.SCORPION_100_000    -> TitleType.SCORPION_10_000
        TitleType.SCORPION_1000_000   -> TitleType.SCORPION_100_000

        TitleType.GARGOYLE_1000       -> TitleType.GARGOYLE_100
        TitleType.GARGOYLE_10_000     -> TitleType.GARGOYLE_1000
        TitleType.GARGOYLE_100_000    -> TitleType.GARGOYLE_10_000
        TitleType.GARGOYLE_1000_000   -> TitleType.GARGOYLE_100_000

        TitleType.GUARDIAN_SKELETON_1000       -> TitleType.GUARDIAN_SKELETON_100
        TitleType.GUARDIAN_SKELETON_10_000     -> TitleType.GUARDIAN_SKELETON_1000
        TitleType.GUARDIAN_SKELETON_100_000    -> TitleType.GUARDIAN_SKELETON_10_000
        TitleType.GUARDIAN_SKELETON_1000_000   -> TitleType.GUARDIAN_SKELETON_100_000

        // For `CAT`, `CAT_10` is the base. `CAT_100_000` resolves through `CAT_10_000`, `CAT_1000`
        // and `CAT_100` before returning null.
        TitleType.CAT_100             -> TitleType.CAT_10
        TitleType.CAT_1000            -> TitleType.CAT_100
        TitleType.CAT_10_000          -> TitleType.CAT_1000
        TitleType.CAT_100_000         -> TitleType.CAT_10_000

        // Every `DEMON_` chain uses the four-step layout, from `_1000_000` down to a `_100` base.
        TitleType.DEMON_EYE_1000      -> TitleType.DEMON_EYE_100
        TitleType.DEMON_EYE_10_000    -> TitleType.DEMON_EYE_1000
        TitleType.DEMON_EYE_100_000   -> TitleType.DEMON_EYE_10_000
        TitleType.DEMON_EYE_1000_000  -> TitleType.DEMON_EYE_100_000

        TitleType.DEMON_IMP_1000      -> TitleType.DEMON_IMP_100
        TitleType.DEMON_IMP_10_000    -> TitleType.DEMON_IMP_1000
        TitleType.DEMON_IMP_100_000   -> TitleType.DEMON_IMP_10_000
        TitleType.DEMON_IMP_1000_000  -> TitleType.DEMON_IMP_100_000

        TitleType.DEMON_SHEEP_1000    -> TitleType.DEMON_SHEEP_100
        TitleType.DEMON_SHEEP_10_000  -> TitleType.DEMON_SHEEP_1000
        TitleType.DEMON_SHEEP_100_000 -> TitleType.DEMON_SHEEP_10_000
        TitleType.DEMON_SHEEP_1000_000-> TitleType.DEMON_SHEEP_100_000

        TitleType.DEMON_GATOR_1000    -> TitleType.DEMON_GATOR_100
        TitleType.DEMON_GATOR_10_000  -> TitleType.DEMON_GATOR_1000
        TitleType.DEMON_GATOR_100_000 -> TitleType.DEMON_GATOR_10_000
        TitleType.DEMON_GATOR_1000_000-> TitleType.DEMON_GATOR_100_000

        TitleType.DEMON_HIPPO_1000    -> TitleType.DEMON_HIPPO_100
        TitleType.DEMON_HIPPO_10_000  -> TitleType.DEMON_HIPPO_1000
        TitleType.DEMON_HIPPO_100_000 -> TitleType.DEMON_HIPPO_10_000
        TitleType.DEMON_HIPPO_1000_000-> TitleType.DEMON_HIPPO_100_000

        // `CERBERUS` is the last explicit chain. Any constant not matched above, including every
        // base tier, reaches the `else` branch and returns null.
        TitleType.CERBERUS_100        -> TitleType.CERBERUS_10
        TitleType.CERBERUS_1000       -> TitleType.CERBERUS_100
        TitleType.CERBERUS_10_000     -> TitleType.CERBERUS_1000
        TitleType.CERBERUS_100_000    -> TitleType.CERBERUS_10_000


        // Anything else → no dependency
        else -> null
    }
