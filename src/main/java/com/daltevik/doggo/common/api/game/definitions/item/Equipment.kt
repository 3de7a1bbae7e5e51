/*
 * Represents one owned piece of equipment whose stats are its type's base stats plus per-stat
 * upgrade bonuses. overallStats merges both sources into a five-stat total, and the two
 * description methods turn that total into display and speech text. Both description methods
 * return an empty string for skin types. Upgrade counters are stored as given and only reported
 * back through the interface.
 */
package com.daltevik.doggo.common.api.game.definitions.item

const val initialUpgradesLeft = 10

data class Equipment(val id: String,
                     val type: ItemType,
                     val upgrades: Map<Stat, Int>,
                     val upgradesLeft: Int,
                     val upgradesSuccessful: Int) : Equipable {
    /**
     * Adds base stats first, then upgrades, into five local totals that the local process function
     * updates. The result always holds all five stats, zero where neither map has one; for
     * example, base ATTACK 5 plus upgrade ATTACK 3 gives ATTACK 8.
     */
    fun overallStats(): Map<Stat, Int> {
        var hp = 0
        var mp = 0
        var attack = 0
        var magic = 0
        var defense = 0
        fun process(map: Map<Stat, Int>) = map.forEach { when(it.key) {
            Stat.HP -> hp += it.value
            Stat.MP -> mp += it.value
            Stat.ATTACK -> attack += it.value
            Stat.MAGIC -> magic += it.value
            Stat.DEFENSE -> defense += it.value
        } }
        process(equipmentBaseStats(type))
        process(upgrades)
        return mapOf(Stat.HP to hp, Stat.MP to mp, Stat.ATTACK to attack, Stat.MAGIC to magic, Stat.DEFENSE to defense)
    }

    override fun description(): String {
        if (type.isSkin) return ""
        val levelRequirement = equipLevelRequirement(type)
        // only stats with a positive value are listed
        val stats = overallStats().filter { it.value > 0 }.map { "${it.key.display}: ${it.value}" }.joinToString()
        // The comma after the stats is added only when some stat is positive, so an empty list
        // yields "LevelReq: N, UpgradesLeft: M" without a doubled comma.
        return "LevelReq: $levelRequirement, $stats${if (stats != "") ", " else ""}UpgradesLeft: $upgradesLeft"
    }

    override fun speakingDescription(): String {
        if (type.isSkin) return ""
        val levelRequirement = equipLevelRequirement(type)
        val stats = overallStats().filter { it.value > 0 }.map { "${it.key.speakingText()}: ${it.value}" }.joinToString()
        return "Level Requirement: $levelRequirement, $stats${if (stats != "") ", " else ""}Upgrades Left: $upgradesLeft"
    }

    override fun id() = id

    override fun upgradesSuccessful() = upgradesSuccessful

    override fun upgradesLeft() = upgradesLeft

    override fun type() = type

    /**
     * Appends "+n" only when at least one upgrade succeeded, so upgradesSuccessful 3 shows the
     * type's display name followed by "+3", and 0 shows the name alone.
     */
    override fun toString() = "${type.display}${if (upgradesSuccessful > 0) "+${upgradesSuccessful}" else ""}"
}
