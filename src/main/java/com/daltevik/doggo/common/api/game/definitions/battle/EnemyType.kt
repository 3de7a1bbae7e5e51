/*
 * Lists the battle enemy kinds and classifies them through private sets in the companion object.
 * Each flag property is a membership test against one of these sets.
 */
package com.daltevik.doggo.common.api.game.definitions.battle

enum class EnemyType {

    WOLF,

    DUMMY,

    FROGGO,
    PIRATE_CRAB,

    SLIME,
    SPIDER,
    GOBLIN,
    SKELETON,
    GOLEM,

    RED_SLIME,
    SNAKE,
    RAPTOR,
    ARMORED_SKELETON,
    DRAGON,

    RED_SNAKE,
    SALAMANDER,
    SCORPION,
    GARGOYLE,
    GUARDIAN_SKELETON,
    RED_GOLEM,
    BLUE_DRAGON,

    CAT,
    DEMON_EYE,
    DEMON_IMP,
    DEMON_SHEEP,
    DEMON_GATOR,
    DEMON_HIPPO,
    CERBERUS;

    val isBoss
        get() = this in bosses

    val isGolem
        get() = this in golems

    /**
     * True for both golems and both dragons, not only for golem types.
     */
    val isGolemBoss
        get() = this in golemBosses

    val isCatBoss
        get() = this in catBosses

    companion object {

        private val golems = setOf(
            GOLEM,
            RED_GOLEM
        )

        private val golemBosses = setOf(
            GOLEM,
            DRAGON,
            RED_GOLEM,
            BLUE_DRAGON
        )

        private val catBosses = setOf(
            CAT,
            CERBERUS
        )

        /**
         * The union of both boss sets is the four golem bosses plus CAT and CERBERUS, six types in
         * all.
         */
        private val bosses = golemBosses + catBosses
    }

}
