/*
 * Defines a fixed catalogue of titles, each pairing a numeric completion threshold with the text
 * shown for it. Entries come in groups that share a name prefix. Within a group the threshold
 * grows tenfold from one entry to the next, so each group reads as a ladder of tiers. Most kill
 * groups end with an entry whose threshold is Int.MAX_VALUE and whose text reads as a tally label
 * rather than a rank. The enum holds no state and has no methods beyond its two properties and the
 * members Kotlin generates.
 */
package com.daltevik.doggo.common.api.game.definitions.title

/**
 * completion is an Int, so no threshold can exceed Int.MAX_VALUE (2,147,483,647); display is free
 * text and is not unique across entries. Kotlin numbers each constant's ordinal by its declaration
 * position and lists entries in that order, so inserting or moving a constant shifts the ordinal
 * of every constant after it. valueOf matches the constant name, not display.
 */
enum class TitleType(val completion: Int, val display: String) {
    /**
     * Arena wins form a four-step ladder of 100, 1,000, 10,000 and 100,000, each ten times the one
     * before.
     */
    ARENA_WIN_100(100, "Fighter"),
    ARENA_WIN_1000(1000, "Gladiator"),
    ARENA_WIN_10_000(10_000, "Centurion"),
    ARENA_WIN_100_000(100_000, "Praetorian Guard"),

    /**
     * The kill, heal and buff groups from here start their ladders at 1 or 10 rather than 100, so
     * the first NPC_KILL tier has a threshold of 1.
     */
    NPC_KILL_1(1, "Murderer"),
    NPC_KILL_10(10, "Serial Killer"),
    NPC_KILL_100(100, "Hitman"),
    NPC_KILL_1000(1000, "Genocider"),

    SLIME_HEAL_1(1, "Curer"),
    SLIME_HEAL_10(10, "Healer"),
    SLIME_HEAL_100(100, "Pharmacist"),
    SLIME_HEAL_1000(1000, "Physician"),

    GOBLIN_WEAPON_10(10, "Supplier"),
    GOBLIN_WEAPON_100(100, "Arms Supplier"),
    GOBLIN_WEAPON_1000(1000, "Gunrunner"),

    SKELETON_ARMOR_10(10, "Defender"),
    SKELETON_ARMOR_100(100, "Guardian"),
    SKELETON_ARMOR_1000(1000, "Wall"),

    DIG_10(10, "Digger"),
    DIG_100(100, "Excavator"),
    DIG_1000(1000, "Archaeologist"),

    FLOWER_10(10, "Gardener"),
    FLOWER_100(100, "Farmer"),
    FLOWER_1000(1000, "Horticulturist"),

    WIZARD_HEAL_10(10, "Wizard"),
    WIZARD_HEAL_100(100, "Witch"),
    WIZARD_HEAL_1000(1000, "Sorcerer"),

    HERB_HEAL_1(1, "Vegetarian"),
    HERB_HEAL_10(10, "Vegan"),
    HERB_HEAL_100(100, "Herbivore"),

    MEAT_BUFF_1(1, "Carnivore"),
    MEAT_BUFF_10(10, "Flesh-Eater"),
    MEAT_BUFF_100(100, "Beast"),

    /**
     * From here the constant names carry no number, so the threshold shows only in the constructor
     * argument. The tenfold steps still run across consecutive constants, e.g. CASTER 10, CRABBER
     * 100, FISHER 1,000, ANGLER 10,000, DEPTH_COMMANDER 100,000.
     */
    WHEEL_EGG(1, "Lucky Egger"),
    CASTER(10, "Caster"),
    CRABBER(100, "Crabber"),
    FISHER(1000, "Fisher"),
    ANGLER(10_000, "Angler"),
    DEPTH_COMMANDER(100_000, "Depth Commander"),
    DANCER(10, "Dancer"),
    ACROBAT(100, "Acrobat"),
    BALLERINA(1000, "Ballerina"),
    /**
     * PATIENT and DUMMY_10 both use the display text Patient at a threshold of 10, so the display
     * alone cannot tell them apart; distinguish them by constant.
     */
    PATIENT(10, "Patient"),
    LISTENER(100, "Listener"),
    AUDITOR(1000, "Auditor"),
    ELIXIRIST(10, "Elixirist"),
    ALCHEMIST(100, "Alchemist"),
    APOTHECARY(1000, "Apothecary"),
    DINGO(10, "Dingo"),
    COYOTE(100, "Coyote"),
    WOLF(1000, "Wolf"),
    DIRE_WOLF(10_000, "Dire Wolf"),
    FARM_HAND(10, "Farm Hand"),
    HARVESTER(100, "Harvester"),
    REAPER(1000, "Reaper"),
    FROGGO_10(10, "Froggo"),
    FROGGO_100(100, "Early Adopter"),
    FROGGO_1000(1000, "Founder"),
    PIRATE_CRAB_10(10, "Pirate Crab"),
    PIRATE_CRAB_100(100, "Marauder"),
    PIRATE_CRAB_1000(1000, "Buccaneer"),
    PIRATE_CRAB_10_000(10_000, "Swashbuckler"),
    DUMMY_1(1, "Trainee"),
    DUMMY_10(10, "Patient"),
    DUMMY_100(100, "Straw Dummy"),
    //BASIC SLIME KILLS
    SLIME_100(100, "Slime Hunter"),
    SLIME_1000(1_000, "Slime Slayer"),
    SLIME_10_000(10_000, "Slime Exterminator"),
    SLIME_100_000(100_000, "Slime Butcher"),
    /**
     * SLIME_1000_000 holds 1,000,000. The name groups its digits differently from the literal, but
     * the value is one million, the highest ranked tier of this group.
     */
    SLIME_1000_000(1_000_000, "Slime Executioner"),
    /**
     * Int.MAX_VALUE is the largest Int, so an Int count can equal this threshold but never exceed
     * it. The display text names the tally itself rather than a rank.
     */
    SLIME_KILL_COUNT(Int.MAX_VALUE, "Slimes Defeated"),

    //BASIC GOBLIN KILLS
    GOBLIN_100(100, "Goblin Hunter"),
    GOBLIN_1000(1_000, "Goblin Slayer"),
    GOBLIN_10_000(10_000, "Goblin Exterminator"),
    GOBLIN_100_000(100_000, "Goblin Butcher"),
    GOBLIN_1000_000(1_000_000, "Goblin Executioner"),
    GOBLIN_KILL_COUNT(Int.MAX_VALUE, "Goblins Defeated"),

    //BASIC SPIDER KILLS
    SPIDER_100(100, "Spider Hunter"),
    SPIDER_1000(1_000, "Spider Slayer"),
    SPIDER_10_000(10_000, "Spider Exterminator"),
    SPIDER_100_000(100_000, "Spider Butcher"),
    SPIDER_1000_000(1_000_000, "Spider Executioner"),
    SPIDER_KILL_COUNT(Int.MAX_VALUE, "Spiders Defeated"),
    //BASIC SKELETON KILLS
    SKELETON_100(100, "Skeleton Hunter"),
    SKELETON_1000(1_000, "Skeleton Slayer"),
    SKELETON_10_000(10_000, "Skeleton Exterminator"),
    SKELETON_100_000(100_000, "Skeleton Butcher"),
    SKELETON_1000_000(1_000_000, "Skeleton Executioner"),
    SKELETON_KILL_COUNT(Int.MAX_VALUE, "Skeletons Defeated"),
    //BASIC GOLEM KILLS
    GOLEM_10(10, "Golem Hunter"),
    GOLEM_100(100, "Golem Slayer"),
    GOLEM_1000(1_000, "Golem Exterminator"),
    GOLEM_10_000(10_000, "Golem Butcher"),
    GOLEM_100_000(100_000, "Golem Executioner"),
    GOLEM_KILL_COUNT(Int.MAX_VALUE, "Golems Defeated"),

    //RED SLIME KILLS
    RED_SLIME_100(100, "Red Slime Hunter"),
    RED_SLIME_1000(1_000, "Red Slime Slayer"),
    RED_SLIME_10_000(10_000, "Red Slime Exterminator"),
    RED_SLIME_100_000(100_000, "Red Slime Butcher"),
    RED_SLIME_1000_000(1_000_000, "Red Slime Executioner"),
    /**
     * Tally constants in this group and several later ones are named with _COUNT rather than
     * _KILL_COUNT, and their display wording varies between Defeated and Count. Code that builds
     * constant names from a group prefix must allow for both forms.
     */
    RED_SLIME_COUNT(Int.MAX_VALUE, "Red Slimes Defeated"),

    //SNAKE KILLS
    SNAKE_100(100, "Snake Hunter"),
    SNAKE_1000(1_000, "Snake Slayer"),
    SNAKE_10_000(10_000, "Snake Exterminator"),
    SNAKE_100_000(100_000, "Snake Butcher"),
    SNAKE_1000_000(1_000_000, "Snake Executioner"),
    SNAKE_COUNT(Int.MAX_VALUE, "Snakes Defeated"),
    //RAPTOR KILLS
    RAPTOR_100(100, "Raptor Hunter"),
    RAPTOR_1000(1_000, "Raptor Slayer"),
    RAPTOR_10_000(10_000, "Raptor Exterminator"),
    RAPTOR_100_000(100_000, "Raptor Butcher"),
    RAPTOR_1000_000(1_000_000, "Raptor Executioner"),
    RAPTOR_COUNT(Int.MAX_VALUE, "Raptors Defeated"),
    //ARMORED SKELE KILLS
    ARMORED_SKELETON_100(100, "Armored Skeleton Hunter"),
    ARMORED_SKELETON_1000(1_000, "Armored Skeleton Slayer"),
    ARMORED_SKELETON_10_000(10_000, "Armored Skeleton Exterminator"),
    ARMORED_SKELETON_100_000(100_000, "Armored Skeleton Butcher"),
    ARMORED_SKELETON_1000_000(1_000_000, "Armored Skeleton Executioner"),
    ARMORED_SKELETON_COUNT(Int.MAX_VALUE, "Armored Skeletons Defeated"),
    //DRAGON KILLS
    DRAGON_10(10, "Dragon Hunter"),
    DRAGON_100(100, "Dragon Slayer"),
    DRAGON_1000(1_000, "Dragon Exterminator"),
    DRAGON_10_000(10_000, "Dragon Butcher"),
    DRAGON_100_000(100_000, "Dragon Executioner"),
    DRAGON_KILL_COUNT(Int.MAX_VALUE, "Dragons Defeated"),
    //RED_SNAKE KILLS
    RED_SNAKE_100(100, "Red Snake Hunter"),
    RED_SNAKE_1000(1_000, "Red Snake Slayer"),
    RED_SNAKE_10_000(10_000, "Red Snake Exterminator"),
    RED_SNAKE_100_000(100_000, "Red Snake Butcher"),
    RED_SNAKE_1000_000(1_000_000, "Red Snake Executioner"),
    RED_SNAKE_COUNT(Int.MAX_VALUE, "Red Snake Defeated"),

    //SALAMANDER KILLS
    SALAMANDER_100(100, "Salamander Hunter"),
    SALAMANDER_1000(1_000, "Salamander Slayer"),
    SALAMANDER_10_000(10_000, "Salamander Exterminator"),
    SALAMANDER_100_000(100_000, "Salamander Butcher"),
    SALAMANDER_1000_000(1_000_000, "Salamander Executioner"),
    SALAMANDER_COUNT(Int.MAX_VALUE, "Salamander Count"),
    //SCORPION KILLS
    SCORPION_100(100, "Scorpion Hunter"),
    SCORPION_1000(1_000, "Scorpion Slayer"),
    SCORPION_10_000(10_000, "Scorpion Exterminator"),
    SCORPION_100_000(100_000, "Scorpion Butcher"),
    SCORPION_1000_000(1_000_000, "Scorpion Executioner"),
    SCORPION_COUNT(Int.MAX_VALUE, "Scorpion Count"),

    //GARGOYLE KILLS
    GARGOYLE_100(100, "Gargoyle Hunter"),
    GARGOYLE_1000(1_000, "Gargoyle Slayer"),
    GARGOYLE_10_000(10_000, "Gargoyle Exterminator"),
    GARGOYLE_100_000(100_000, "Gargoyle Butcher"),
    GARGOYLE_1000_000(1_000_000, "Gargoyle Executioner"),
    GARGOYLE_COUNT(Int.MAX_VALUE, "Gargoyle Count"),

    //GUARDIAN SKELETON KILLS
    GUARDIAN_SKELETON_100(100, "Guardian Skeleton Hunter"),
    GUARDIAN_SKELETON_1000(1_000, "Guardian Skeleton Slayer"),
    GUARDIAN_SKELETON_10_000(10_000, "Guardian Skeleton Exterminator"),
    GUARDIAN_SKELETON_100_000(100_000, "Guardian Skeleton Butcher"),
    GUARDIAN_SKELETON_1000_000(1_000_000, "Guardian Skeleton Executioner"),
    GUARDIAN_SKELETON_COUNT(Int.MAX_VALUE, "Guardian Skeleton Count"),
    //CAT KILLS
    CAT_10(10, "Cat Hunter"),
    CAT_100(100, "Cat Slayer"),
    CAT_1000(1_000, "Cat Exterminator"),
    CAT_10_000(10_000, "Cat Butcher"),
    CAT_100_000(100_000, "Cat Executioner"),
    CAT_KILL_COUNT(Int.MAX_VALUE, "Cats Defeated"),
    //DEMON EYE KILLS
    DEMON_EYE_100(100, "Ebon Eye Hunter"),
    DEMON_EYE_1000(1_000, "Ebon Eye Slayer"),
    DEMON_EYE_10_000(10_000, "Ebon Eye Exterminator"),
    DEMON_EYE_100_000(100_000, "Ebon Eye Butcher"),
    DEMON_EYE_1000_000(1_000_000, "Ebon Eye Executioner"),
    DEMON_EYE_COUNT(Int.MAX_VALUE, "Ebon Eye Defeated"),

    //DEMON IMP KILLS
    DEMON_IMP_100(100, "Ebon Imp Hunter"),
    DEMON_IMP_1000(1_000, "Ebon Imp Slayer"),
    DEMON_IMP_10_000(10_000, "Ebon Imp Exterminator"),
    DEMON_IMP_100_000(100_000, "Ebon Imp Butcher"),
    DEMON_IMP_1000_000(1_000_000, "Ebon Imp Executioner"),
    DEMON_IMP_COUNT(Int.MAX_VALUE, "Ebon Imp Defeated"),

    //DEMON SHEEP KILLS
    DEMON_SHEEP_100(100, "Ebon Sheep Hunter"),
    DEMON_SHEEP_1000(1_000, "Ebon Sheep Slayer"),
    DEMON_SHEEP_10_000(10_000, "Ebon Sheep Exterminator"),
    DEMON_SHEEP_100_000(100_000, "Ebon Sheep Butcher"),
    DEMON_SHEEP_1000_000(1_000_000, "Ebon Sheep Executioner"),
    DEMON_SHEEP_COUNT(Int.MAX_VALUE, "Ebon Sheep Defeated"),

    //DEMON GATOR KILLS
    DEMON_GATOR_100(100, "Ebon Gator Hunter"),
    DEMON_GATOR_1000(1_000, "Ebon Gator Slayer"),
    DEMON_GATOR_10_000(10_000, "Ebon Gator Exterminator"),
    DEMON_GATOR_100_000(100_000, "Ebon Gator Butcher"),
    DEMON_GATOR_1000_000(1_000_000, "Ebon Gator Executioner"),
    DEMON_GATOR_COUNT(Int.MAX_VALUE, "Ebon Gator Defeated"),

    /**
     * The hippo group has no header comment but has the same six-entry shape: five tenfold tiers
     * from 100 to 1,000,000, then an Int.MAX_VALUE tally.
     */
    DEMON_HIPPO_100(100, "Ebon Hippo Hunter"),
    DEMON_HIPPO_1000(1_000, "Ebon Hippo Slayer"),
    DEMON_HIPPO_10_000(10_000, "Ebon Hippo Exterminator"),
    DEMON_HIPPO_100_000(100_000, "Ebon Hippo Butcher"),
    DEMON_HIPPO_1000_000(1_000_000, "Ebon Hippo Executioner"),
    DEMON_HIPPO_COUNT(Int.MAX_VALUE, "Ebon Hippo Defeated"),

    //DEMON DOG KILLS
    CERBERUS_10(10, "Cerberus Hunter"),
    CERBERUS_100(100, "Cerberus Slayer"),
    CERBERUS_1000(1_000, "Cerberus Exterminator"),
    CERBERUS_10_000(10_000, "Cerberus Butcher"),
    CERBERUS_100_000(100_000, "Cerberus Executioner"),
    /**
     * The last constant ends with a trailing comma, which Kotlin accepts, so new entries can be
     * appended after it without editing this line.
     */
    CERBERUS_COUNT(Int.MAX_VALUE, "Cerberus Defeated"),
}
