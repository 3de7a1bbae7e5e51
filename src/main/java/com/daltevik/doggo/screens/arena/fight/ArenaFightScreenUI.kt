/*
 * Runs one automated arena fight between the player's doggo and an opponent on a scene2d stage
 * that is 220 units wide, from setup to the result dialog. The constructor builds the fixed labels
 * and bars, and setOpponent loads an opponent's visuals, pet, skills and stats and resets the
 * fight. After that, each timePassed tick advances the animations and, once the current speed's
 * delay has built up, calls takeTurn. Each turn both sides compute their damage through
 * doggoTakeTurn before applyDamage lands either hit. When one side reaches zero hp, a few more
 * standard-speed ticks pass before the win or loss dialog returns to the ArenaMainScreenUI given
 * to setMainScreenUi.
 */
package com.daltevik.doggo.screens.arena.fight

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.daltevik.bsc.controller.arena.ArenaFightResultController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.audio.sounds.weaponSounds
import com.daltevik.doggo.calcAttack
import com.daltevik.doggo.calcDefense
import com.daltevik.doggo.calcMagic
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.definitions.skill.SkillType
import com.daltevik.doggo.common.api.game.models.pvp.PostFightResultRequest
import com.daltevik.doggo.common.api.game.models.pvp.PvpDoggo
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.common.api.game.websockets.models.common.Stats
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applyArenaResult
import com.daltevik.doggo.global.util.getEquippedPet
import com.daltevik.doggo.multiplayer.toVisuals
import com.daltevik.doggo.screens.arena.ArenaMainScreenUI
import com.daltevik.doggo.screens.arena.fight.skill.ArenaSkill
import com.daltevik.doggo.screens.arena.fight.skill.ArenaSkillType
import com.daltevik.doggo.screens.arena.fight.weapon.ArenaWeaponAnimation
import com.daltevik.doggo.screens.play.character.player.pet.petDamage
import com.daltevik.doggo.screens.play.character.player.pet.pickTexture
import com.daltevik.doggo.screens.play.character.player.pet.playerPetStage
import com.daltevik.doggo.screens.play.skill.isMagic
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.Bounds
import com.daltevik.doggo.views.actor.compound.DamageNumbersUI
import com.daltevik.doggo.views.actor.compound.RotatingImage
import com.daltevik.doggo.views.actor.compound.doggo.DoggoVisualImage
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.toBounds
import kotlin.math.max

class ArenaFightScreenUI(
    stageScreen: StageScreen,
) : StageScreenUI(stageScreen) {
    // UI Elements
    private val turnCounterLabel: DoggoLabel
    private val damageMultiplierLabel: DoggoLabel
    private val playerLabel: DoggoLabel
    private val playerTitleLabel: DoggoLabel
    private val playerBarLabel: DoggoLabel
    private val playerHpBar: Image
    private val playerHpLabel: DoggoLabel
    private val playerMpBar: Image
    private val playerMpLabel: DoggoLabel
    private val opponentBarLabel: DoggoLabel
    private val opponentHpBar: Image
    private val opponentHpLabel: DoggoLabel
    private val opponentMpBar: Image
    private val opponentMpLabel: DoggoLabel
    private val damageNumbers = DamageNumbersUI(stageScreen, fontScale = 1.2f)

    // Player visuals
    private val playerWeapon: ItemType?
    private val player: DoggoVisualImage
    private val playerWeaponAnimation: ArenaWeaponAnimation?
    private val playerMagicAnimations = mutableListOf<ArenaMagicAnimation>()
    private val playerAnimation: ArenaFightAnimations
    private val playerPet: RotatingImage?
    private var playerPetProjectile: ArenaProjectile? = null
    private val playerPetDamage: Int
    private var playerActiveStartingSkills: List<Skill> = emptyList()
    private var playerMagicAnimationCreator: (() -> ArenaMagicAnimation)? = null
    private var playerSkillTable: Table


    // Opponent data
    private var opponent: DoggoVisualImage
    private var opponentWeapon: ItemType? = null
    private var opponentWeaponAnimation: ArenaWeaponAnimation? = null
    private var opponentMagicAnimations = mutableListOf<ArenaMagicAnimation>()
    private var opponentMagicAnimationCreator: (() -> ArenaMagicAnimation)? = null
    private var opponentAnimation: ArenaFightAnimations
    /**
     * Assigned only in doWin and read only in the victory branch of doFightOverDialog, which runs
     * only when the opponent has no hp left.
     */
    private lateinit var rewards: PostFightResultRequest // Set when won
    private var opponentSkills: List<Skill> = listOf()
    private var opponentActiveStartingSkills: List<Skill> = emptyList()
    /**
     * Must be set by setOpponent before the first win or loss, because doWin and doLoss read its
     * userDoggoName.
     */
    private lateinit var opponentPvpDoggo: PvpDoggo
    private var opponentLabel: DoggoLabel? = null
    private var opponentTitleLabel: DoggoLabel? = null
    private var opponentSkillTable: Table
    private var opponentPet: RotatingImage? = null
    private var opponentPetDamage: Int = 0
    private var opponentPetProjectile: ArenaProjectile? = null

    // Fight management
    private var playerStats: Stats
    private var opponentStats: Stats
    /**
     * Grows by one per takeTurn, starting at 0 on the tick that only activates fight-start skills.
     * It drives both the turn label and the damage multiplier.
     */
    private var turnCounter: Int = 0
    private var timePassed: Float = 0f
    private var speed: ArenaFightSpeed = ArenaFightSpeed.STANDARD
    private var fightOver = false
    /**
     * Counts the extra ticks left after the fight ends. The dialog opens when this reaches zero,
     * and timePassed then stops calling takeTurn.
     */
    private var fightOverTurns = 0
    /**
     * Rank change returned by applyArenaResult and shown in the result dialog.
     */
    private var shift: Int = 0
    private var mainScreenUi: ArenaMainScreenUI? = null

    init {
        opponent = DoggoVisualImage(DoggoVisuals(DoggoType.HUSKY))
        opponentAnimation = ArenaFightAnimations(opponent)

        // Turn counters
        turnCounterLabel = DoggoLabel.create("Turns: 1", assets.font14Skin).apply {
            // Centres the label horizontally in the 220-unit-wide layout.
            setPosition((220f - width) / 2f, 402f)
            allActors.add(this)
        }
        damageMultiplierLabel = DoggoLabel.create(" ", assets.font14Skin).apply {
            setPosition((220f - width) / 2f, 382f)
            allActors.add(this)
        }

        // Your data
        playerLabel = DoggoLabel.create(GlobalState.doggo.displayName, assets.font175Skin).apply {
            setPosition(10f, 326f)
            allActors.add(this)
        }
        playerTitleLabel = DoggoLabel.create(GlobalState.doggo.activeTitle?.display ?: "", assets.skin).apply {
            setPosition(2f, playerLabel.y + playerLabel.height)
            allActors.add(this)
        }
        playerStats = playerDefaultStats()
        // Starting every opponent value at 1 keeps each max above zero, so setBarWidth has a
        // nonzero divisor until setOpponent assigns pvpDoggo.stats.
        opponentStats = Stats(1, 1, 1, 1, 1, 1, 1)

        playerBarLabel = DoggoLabel.create("${GlobalState.doggo.displayName}:", assets.font14Skin).apply {
            setPosition(20f, 173f)
            allActors.add(this)
        }
        playerHpBar = Image(assets.menuTextures.hp).apply {
            setBounds(20f, playerBarLabel.y - 10, 180f, 8f)
            allActors.add(this)
        }
        playerHpLabel = DoggoLabel.create("1/1", assets.skin).apply {
            setPosition(22f, playerBarLabel.y - 12f)
            allActors.add(this)
        }
        playerMpBar = Image(assets.menuTextures.mp).apply {
            setBounds(20f, playerBarLabel.y - 18, 180f, 8f)
            allActors.add(this)
        }
        playerMpLabel = DoggoLabel.create("1/1", assets.skin).apply {
            setPosition(22f, playerBarLabel.y - 20f)
            allActors.add(this)
        }
        // Not added to allActors here; refreshSkillsTable adds each table it builds and reuses
        // this one only for its position.
        playerSkillTable = Table().apply {
            setPosition(20f, playerMpLabel.y - 22f)
        }

        // Opponent stuff
        opponentBarLabel = DoggoLabel.create(" ", assets.font14Skin).apply {
            setPosition(20f, 103f)
            allActors.add(this)
        }
        opponentHpBar = Image(assets.menuTextures.hp).apply {
            setBounds(20f, opponentBarLabel.y - 10, 180f, 8f)
            allActors.add(this)
        }
        opponentHpLabel = DoggoLabel.create("1/1", assets.skin).apply {
            setPosition(22f, opponentBarLabel.y - 12f)
            allActors.add(this)
        }
        opponentMpBar = Image(assets.menuTextures.mp).apply {
            setBounds(20f, opponentBarLabel.y - 18, 180f, 8f)
            allActors.add(this)
        }
        opponentMpLabel = DoggoLabel.create("1/1", assets.skin).apply {
            setPosition(22f, opponentBarLabel.y - 20f)
            allActors.add(this)
        }
        opponentSkillTable = Table().apply {
            setPosition(20f, opponentMpLabel.y - 22f)
        }

        // Speed control
        val fightSpeedControls = DoggoTextButton("Speed: 1x", assets.skin).apply {
            label.setFontScale(1.2f)
            pack()
            width = width * 1.2f
            setPosition(220f - width - 5, 452f - height - 5)
            // Each click cycles STANDARD, FAST, FASTER and back to STANDARD. The button is then
            // re-packed and re-anchored, because the new text changes its width and it must stay 5
            // units in from the top-right corner.
            addClickListener(this@ArenaFightScreenUI.stageScreen) {
                speed = when (speed) {
                    ArenaFightSpeed.STANDARD -> ArenaFightSpeed.FAST
                    ArenaFightSpeed.FAST -> ArenaFightSpeed.FASTER
                    ArenaFightSpeed.FASTER -> ArenaFightSpeed.STANDARD
                }
                setText("Speed: ${speed.display}")
                pack()
                width = width * 1.2f
                setPosition(220f - width - 5, 452f - height - 5)
            }
            allActors.add(this)
        }

        // Player doggo
        val playerData = GlobalState.doggo.toVisuals()
        playerWeapon = playerData.weapon

        player = DoggoVisualImage(playerData, DOGGO_SCALE).apply {
            setPosition(35f, 276f)
            allActors.add(this)
        }

        // Player animations
        playerAnimation = ArenaFightAnimations(player)
        // Both a missing weapon and INVISIBLE_WEAPON leave no weapon animation. The trailing
        // lambda shows the doggo's own weapon again, which pairs with the hideWeapon call in
        // doggoTakeTurn.
        playerWeaponAnimation = if (playerWeapon != null && playerWeapon != ItemType.INVISIBLE_WEAPON) {
            ArenaWeaponAnimation.create(
                stageScreen.stage,
                playerWeapon,
                Vector2(player.x + WEAPON_OFFSET, player.y),
                flip = false
            ) {
                player.showWeapon()
            }
        } else null

        // Player pet
        val playerPetType = GlobalState.doggo.getEquippedPet()
        val playerPetData = playerPetType?.type?.let { petType ->
            assets.petTextures[petType]
        }
        playerPet = if (playerPetType != null) {
            // If no texture is found for the pet's stage, the question-mark icon is used so the
            // pet still appears.
            var userPetTexture = playerPetData?.pickTexture(playerPetStage(playerPetType.steps))
            if (userPetTexture == null) {
                userPetTexture = assets.questionMarkIcon
            }
            RotatingImage(
                texture = userPetTexture,
                startRotation = -5f,
                endRotation = 5f,
                rotationVelocity = 45f,
                flip = Pair(true, false)
            ).apply {
                setScale(1.5f)
                setPosition(player.x - 15f, player.y - 15f)
                allActors.add(this)
            }
        } else {
            null
        }
        // Pet damage is fixed for the whole screen's life from the pet's type and stage; 0 means
        // no pet entry ever deals damage.
        playerPetDamage = if (playerPetType != null) {
            petDamage(playerPetType.type, playerPetStage(playerPetType.steps))
        } else {
            0
        }
    }

    override fun onShow() {
        // Re-reads the player's arena skills each time the screen is shown, so the magic animation
        // source follows the current active skill.
        this.checkPlayerSkills()
    }

    override fun onHide() {
        playerMagicAnimations.clear()
        opponentMagicAnimations.clear()
    }

    override fun timePassed(delta: Float) {
        if (!isShowing) return

        // A defeated doggo's own animation is frozen, but the fight animations, projectiles and
        // damage numbers keep running.
        if (opponentStats.hp > 0) opponent.timePassed(delta)
        if (playerStats.hp > 0) player.timePassed(delta)
        damageNumbers.timePassed(delta)

        playerAnimation.timePassed(delta)
        playerWeaponAnimation?.timePassed(delta)
        playerMagicAnimations.forEach { it.timePassed(delta) }
        playerPet?.timePassed(delta)
        playerPetProjectile?.timePassed(delta)

        opponentAnimation.timePassed(delta)
        opponentWeaponAnimation?.timePassed(delta)
        opponentMagicAnimations.forEach { it.timePassed(delta) }
        opponentPet?.timePassed(delta)
        opponentPetProjectile?.timePassed(delta)

        // Once the closing ticks are used up the dialog has been shown, so no further turns are
        // scheduled.
        if (fightOver && fightOverTurns <= 0) {
            return
        }

        timePassed += delta
        // After the fight ends, the remaining ticks always use the STANDARD delay, whatever speed
        // the player picked.
        if (timePassed >= (if (fightOver) ArenaFightSpeed.STANDARD.delay else speed.delay)) {
            takeTurn()
        }
    }

    private fun checkPlayerSkills() {
        // Only the first ACTIVE arena skill is used. The lambda reads player and opponent
        // positions when it is invoked, so it targets whichever opponent actor is current at that
        // time.
        playerMagicAnimationCreator = GlobalState.doggo.arenaSkills.firstOrNull { it.type == SkillType.ACTIVE }?.let {
            {
                ArenaMagicAnimation(stageScreen.stage, Vector2(player.x, player.y), Vector2(opponent.x, opponent.y), it)
            }
        }
    }

    private fun setBarWidth(bar: Image, value: Int, max: Int) {
        // The width is proportional to the 180-unit full bar; for example, hp 30 of 120 gives 30 /
        // 120 * 180 = 45.
        bar.width = (value.toFloat() / max * 180f)
    }

    private fun playerDefaultStats(): Stats {
        // Buffs and treats are left out, so both sides fight with base values.
        val maxHp = calcMaxHp(includeBuffs = false)
        val maxMp = calcMaxMp()
        return Stats(
            maxHp = maxHp,
            hp = maxHp,
            maxMp = maxMp,
            mp = maxMp,
            attack = calcAttack(includeTreats = false),
            magic = calcMagic(includeTreats = false),
            defense = calcDefense()
        )
    }

    /**
     * Must be called before a fight starts. It swaps in the new opponent actor and pet, rebuilds
     * the projectiles and animations that depend on either side's position, resets both stat sets
     * and the turn counter, clears the fight-over state and empties both skill tables.
     */
    fun setOpponent(pvpDoggo: PvpDoggo) {
        this.opponentPvpDoggo = pvpDoggo
        opponentSkills = pvpDoggo.skills

        // The previous opponent actor is removed before the new one is created, so repeated fights
        // do not stack actors.
        allActors.remove(opponent)

        opponent = DoggoVisualImage(pvpDoggo.visuals, DOGGO_SCALE, flip = true).apply {
            setPosition(220f - width - 35f, 276f)
            allActors.add(this)
        }

        // The player's pet projectile is rebuilt here because its target is the new opponent's
        // position. With no pet image it starts from the origin.
        playerPetProjectile = assets.petTextures[GlobalState.doggo.getEquippedPet()?.type]?.let {
            ArenaProjectile(
                stage = stageScreen.stage,
                projectileTexture = it.projectile,
                startPosition = playerPet?.let { playerPet -> Vector2(playerPet.x, playerPet.y) } ?: Vector2(),
                targetPosition = Vector2(opponent.x, opponent.y),
            )
        }

        opponentAnimation = ArenaFightAnimations(opponent, attackRight = false)

        // The weapon animation is anchored WEAPON_OFFSET to the left of the opponent and flipped,
        // mirroring the player's setup.
        opponentWeapon = pvpDoggo.visuals.weapon
        opponentWeaponAnimation = opponentWeapon?.let { weapon ->
            if (weapon == ItemType.INVISIBLE_WEAPON) return@let null
            ArenaWeaponAnimation.create(
                stageScreen.stage,
                weapon,
                Vector2(opponent.x - WEAPON_OFFSET, opponent.y),
                flip = true
            ) {
                opponent.showWeapon()
            }
        }

        opponentMagicAnimationCreator = pvpDoggo.skills.firstOrNull { it.type == SkillType.ACTIVE }?.let {
            {
                ArenaMagicAnimation(stageScreen.stage, Vector2(opponent.x, opponent.y), Vector2(player.x, player.y), it)
            }
        }

        // An opponent pet is shown only when both the pet type and its step count are present.
        val opponentPet = pvpDoggo.visuals.pet?.let { pet ->
            pvpDoggo.visuals.petSteps?.let { steps ->
                pet to steps
            }
        }
        val opponentPetData = opponentPet?.first?.let { petType ->
            assets.petTextures[petType]
        }
        // Removes the previous opponent's pet image before the new one is built.
        this.opponentPet?.let {
            allActors.remove(it)
        }
        val rotatingImage = if (opponentPet != null) {
            var userPetTexture = opponentPetData?.pickTexture(playerPetStage(opponentPet.second))
            if (userPetTexture == null) {
                userPetTexture = assets.questionMarkIcon
            }
            RotatingImage(
                texture = userPetTexture,
                startRotation = -5f,
                endRotation = 5f,
                rotationVelocity = 45f,
                flip = Pair(false, false)
            ).apply {
                setScale(1.5f)
                setPosition(opponent.x + 15f, opponent.y - 15f)
                allActors.add(this)
            }
        } else {
            null
        }
        this.opponentPet = rotatingImage
        opponentPetProjectile = assets.petTextures[opponentPet?.first]?.let {
            ArenaProjectile(
                stage = stageScreen.stage,
                projectileTexture = it.projectile,
                startPosition = this.opponentPet?.let { playerPet -> Vector2(playerPet.x, playerPet.y) } ?: Vector2(),
                targetPosition = Vector2(player.x, player.y),
            )
        }
        // Uses the same damage formula as the player's pet, computed from the opponent pet's type
        // and stage.
        opponentPetDamage = if (opponentPet != null) {
            petDamage(opponentPet.first, playerPetStage(opponentPet.second))
        } else {
            0
        }

        opponentLabel?.let { allActors.remove(it) }
        opponentLabel = DoggoLabel.create(pvpDoggo.visuals.displayName, assets.font175Skin).apply {
            // Right-aligns the name 10 units from the edge, but maxOf never lets it start left of
            // the player label's right edge, so long names cannot overlap.
            setPosition(maxOf(220f - width - 10f, playerLabel.x + playerLabel.width), playerLabel.y)
            allActors.add(this)
        }
        opponentTitleLabel?.let { allActors.remove(it) }
        opponentTitleLabel = DoggoLabel.create(pvpDoggo.visuals.title?.display ?: "", assets.skin).apply {
            setPosition(maxOf(220f - width - 2f, playerTitleLabel.x + playerTitleLabel.width), playerTitleLabel.y)
            allActors.add(this)
        }
        opponentBarLabel.setText("${pvpDoggo.visuals.displayName}:")

        // The player's stats are rebuilt from scratch here, so hp and mp from a previous fight do
        // not carry over.
        playerStats = playerDefaultStats()
        opponentStats = pvpDoggo.stats

        refreshHpMpBars()
        // Turn 0 means the next takeTurn only activates fight-start skills. It also zeroes
        // timePassed, so the first tick waits a full delay.
        setTurnCounter(0)

        fightOver = false
        fightOverTurns = FIGHT_OVER_TURNS

        opponentSkillTable = refreshSkillsTable(
            skills = emptyList(),
            oldTable = opponentSkillTable,
        )
        playerSkillTable = refreshSkillsTable(
            skills = emptyList(),
            oldTable = playerSkillTable,
        )
    }

    private fun refreshHpMpBars() {
        playerHpLabel.setText("${playerStats.hp}/${playerStats.maxHp}")
        setBarWidth(playerHpBar, playerStats.hp, playerStats.maxHp)

        playerMpLabel.setText("${playerStats.mp}/${playerStats.maxMp}")
        setBarWidth(playerMpBar, playerStats.mp, playerStats.maxMp)

        opponentHpLabel.setText("${opponentStats.hp}/${opponentStats.maxHp}")
        setBarWidth(opponentHpBar, opponentStats.hp, opponentStats.maxHp)

        opponentMpLabel.setText("${opponentStats.mp}/${opponentStats.maxMp}")
        setBarWidth(opponentMpBar, opponentStats.mp, opponentStats.maxMp)
    }

    /**
     * Every change of the turn counter also restarts the delay timer, so the next turn waits a
     * full delay.
     */
    private fun setTurnCounter(counter: Int) {
        timePassed = 0f
        turnCounter = counter
        // Shows (counter + 1) / 2 with integer division; for example, counters 3 and 4 both show
        // "Turns: 2".
        turnCounterLabel.setText("Turns: ${(turnCounter + 1) / 2}")

        val damageMultiplier = calcDamageMultiplier()
        if (damageMultiplier > 1) {
            damageMultiplierLabel.apply {
                setText("Damage Multiplier: ${damageMultiplier}x")
                pack()
                x = (220f - width) / 2f
            }
        } else {
            damageMultiplierLabel.setText(" ")
        }
    }

    private fun calcDamageMultiplier(): Int {
        // The value stays 1 until counter 30, then jumps to (30 - 10) / 10 = 2. It rises to 3 at
        // counter 40 and grows by one every 10 turns after that.
        return if (turnCounter < 30) {
            1
        } else {
            (turnCounter - 10) / 10
        }
    }

    private fun activateStartingSkills(skills: List<Skill>, stats: Stats): List<Skill> {
        val activatedSkills = mutableListOf<Skill>()

        // Skills missing from ArenaSkill.map are dropped. Each FIGHT_START skill is checked with
        // canUse on a fresh ArenaStats wrapping the same stats, and applied if allowed.
        val arenaSkills = skills
            .mapNotNull { ArenaSkill.map[it] }
            .filter { it.skillType == ArenaSkillType.FIGHT_START }
            .filter { it.canUse(arenaStats = ArenaStats(stats), arenaSkills = skills) }
        arenaSkills.forEach { skill ->
            activatedSkills.add(skill.skill)
            skill.applyEffect(ArenaStats(stats))
        }
        // The activated skills are returned for the skill-icon tables.
        return activatedSkills
    }

    private fun applyDamage(
        damageList: List<Int>,
        receiverStats: Stats,
        receiverMultiplier: Float,
        receiverBounds: Bounds,
        isMagic: Boolean,
    ) {
        // Each entry is one hit, including the final pet entry. Entries below 1, such as the 0
        // left when there is no pet, deal nothing and show no number.
        damageList.forEach { damage ->
            if (damage < 1) return@forEach
            var def = receiverStats.defense
            if (isMagic) {
                // Against magic, defence is half armour plus half magic; for example, defence 20
                // and magic 10 give 10 + 5 = 15.
                def = (def / 2) + (receiverStats.magic / 2)
            }
            // The hit is at least 1 before and after negation. For example, damage 50, defence 20
            // and multiplier 1.0 give 30, and damageNegation 0.25 then removes 7, leaving 23.
            val dealtDamage = max(((damage.toFloat() - def) * receiverMultiplier).toInt(), 1)
            val damageReduction = receiverStats.damageNegation.toDouble()
            val finalDamage = max(dealtDamage - (damageReduction * dealtDamage).toInt(), 1)
            damageNumbers.addDamageNumber(finalDamage, receiverBounds)
            // Hp is floored at 0 so the bar and label never go negative.
            if (finalDamage < receiverStats.hp) {
                receiverStats.hp -= finalDamage
            } else {
                receiverStats.hp = 0
            }
        }
    }

    private fun doggoBounds(doggoActor: Actor): Bounds {
        val base = doggoActor.toBounds()
        // Widens the bounds by WEAPON_OFFSET and moves x left by half of it, keeping the box
        // centred while covering the weapon; for example, x 50 and width 40 become x 35 and width
        // 70.
        return base.copy(x = base.x - (WEAPON_OFFSET / 2), width = base.width + WEAPON_OFFSET)
    }

    private fun takeTurn() {
        timePassed = 0f

        // After the end, each tick only counts down. With FIGHT_OVER_TURNS at 3, the third tick
        // opens the dialog.
        if (fightOver) {
            if (--fightOverTurns <= 0) {
                doFightOverDialog()
            }
            return
        }

        // The first tick deals no damage; it only applies and shows each side's fight-start
        // skills.
        if (turnCounter == 0) {
            // Take a turn, activate any fight start skills
            playerActiveStartingSkills = activateStartingSkills(GlobalState.doggo.arenaSkills, playerStats)
            opponentActiveStartingSkills = activateStartingSkills(opponentSkills, opponentStats)
            playerSkillTable = refreshSkillsTable(playerActiveStartingSkills, playerSkillTable)
            opponentSkillTable = refreshSkillsTable(opponentActiveStartingSkills, opponentSkillTable)
        } else {
            // The destructured playerStats and opponentStats are this turn's ArenaStats and shadow
            // the fields, which is why the damage calls below use this.playerStats and
            // this.opponentStats as receivers.
            val (playerDamage, playerStats, playerSkills) = doggoTakeTurn(
                selfStats = playerStats,
                skills = GlobalState.doggo.arenaSkills,
                doggo = player,
                animation = playerAnimation,
                weaponAnimation = playerWeaponAnimation,
                petProjectile = playerPetProjectile,
                petDamage = playerPetDamage,
            )
            // A magic animation is fired only when one of this turn's activated skills is magic
            // and an ACTIVE skill gave a creator.
            if (playerSkills.any { it.isMagic() }) {
                playerMagicAnimationCreator?.let {
                    val magicAnimation = it.invoke()
                    magicAnimation.shoot()
                    playerMagicAnimations.add(magicAnimation)
                }
            }

            // Both sides compute their damage before either is applied, so on each turn both
            // attacks land even if the first one would be lethal.
            val (opponentDamage, opponentStats, opponentSkills) = doggoTakeTurn(
                selfStats = opponentStats,
                skills = opponentSkills,
                doggo = opponent,
                animation = opponentAnimation,
                weaponAnimation = opponentWeaponAnimation,
                petProjectile = opponentPetProjectile,
                petDamage = opponentPetDamage,
            )
            if (opponentSkills.any { it.isMagic() }) {
                opponentMagicAnimationCreator?.let {
                    val magicAnimation = it.invoke()
                    magicAnimation.shoot()
                    opponentMagicAnimations.add(magicAnimation)
                }
            }

            // Sounds follow whether this turn's stats use magic; otherwise the sound depends on
            // the wielded weapon.
            DoggoSounds.playSound(
                if (playerStats.useMagicStat) DoggoSoundEffectsType.MAGIC_BOLT else weaponSounds(playerWeapon)
            )
            DoggoSounds.playSound(
                if (opponentStats.useMagicStat) DoggoSoundEffectsType.MAGIC_BOLT else weaponSounds(opponentWeapon)
            )

            // The tables show the fight-start skills followed by the skills activated this turn.
            playerSkillTable =
                refreshSkillsTable(skills = playerActiveStartingSkills + playerSkills, oldTable = playerSkillTable)
            opponentSkillTable = refreshSkillsTable(
                skills = opponentActiveStartingSkills + opponentSkills, oldTable = opponentSkillTable
            )

            // Damage taken is scaled by the receiver's multiplier for this turn, while the
            // attacker's isMagic picks the defence formula.
            applyDamage(
                damageList = opponentDamage, receiverStats = this.playerStats,
                receiverMultiplier = playerStats.damageTakenMultiplier, receiverBounds = doggoBounds(player),
                isMagic = opponentStats.isMagic
            )
            applyDamage(
                damageList = playerDamage, receiverStats = this.opponentStats,
                receiverMultiplier = opponentStats.damageTakenMultiplier, receiverBounds = doggoBounds(opponent),
                isMagic = playerStats.isMagic
            )

            // Check end
            if (this.opponentStats.hp <= 0) {
                doWin()
            } else if (this.playerStats.hp <= 0) {
                doLoss()
            }
        }

        // Bars refresh on every tick, including the skill-only first tick, where start skills may
        // change values.
        refreshHpMpBars()
        // Once the fight is over the counter stops, which also freezes the damage-multiplier
        // label.
        if (!fightOver) {
            setTurnCounter(turnCounter + 1)
        }
    }

    /**
     * Takes the old table off the stage and out of allActors, then builds a fresh row of 20×20
     * icons at the same position. Callers must store the returned table, because the old one is
     * detached.
     */
    private fun refreshSkillsTable(
        skills: List<Skill>,
        oldTable: Table
    ): Table {
        oldTable.remove()
        allActors.remove(oldTable)
        val table = Table().apply {
            skills.forEach {
                this.add(
                    Image(assets.skillIconTextures[it] ?: assets.questionMarkIcon)
                ).width(20f).height(20f)
            }
            pack()
            setPosition(oldTable.x, oldTable.y)
        }
        allActors.add(table)
        stageScreen.stage.addActor(table)
        return table
    }

    private fun doFightOverDialog() {
        // A win is decided by the opponent's hp only, matching the win-first check in takeTurn.
        if (opponentStats.hp <= 0) {
            val rewards = rewards
            // Only one reward is shown, tried in order: gold, then coins (plural when more than
            // one), then an orb.
            val (rewardText, rewardImage) = if (rewards.winGold > 0) {
                "Got ${rewards.winGold} Gold" to Image(
                    assets.goldIcon
                ).apply {
                    setSize(30f, 30f)
                }
            } else if (rewards.winCoin > 0) {
                "Got ${rewards.winCoin} Coin${if (rewards.winCoin > 1) "s" else ""}" to Image(
                    assets.menuTextures.coinMenuButton
                ).apply {
                    setSize(30f, 30f)
                }
            } else {
                "Got ${rewards.winOrbType?.display} x 1" to Image(
                    assets.getDescriptionTexture(rewards.winOrbType)
                ).apply {
                    setSize(30f, 30f)
                }
            }
            val resultText = "Victory!\n\n" + rewardText + "\n+${rewards.winExp} Experience\nRank: +$shift"

            // Closing the dialog hides this screen and returns to the main arena UI if one was
            // set.
            stageScreen.showDialogUi(
                message = resultText,
                topActor = rewardImage,
                callback = {
                    hide()
                    mainScreenUi?.show()
                }
            )
        } else {
            val resultText = "Defeated." + "\n\n" + "Rank: $shift"
            stageScreen.showDialogUi(
                message = resultText,
                callback = {
                    hide()
                    mainScreenUi?.show()
                }
            )
        }
    }

    /**
     * Records the result, sends the generated rewards, and flips the defeated opponent upside
     * down. The player is flipped too when both reached zero on the same turn.
     */
    private fun doWin() {
        fightOverCommon()
        shift = GlobalState.applyArenaResult(true, opponentPvpDoggo.userDoggoName)
        rewards = ArenaFightRewardsGenerator.generate(opponentPvpDoggo)
        ArenaFightResultController(stageScreen).fightResult(rewards)
        opponent.rotation = 180f
        if (playerStats.hp <= 0) {
            player.rotation = 180f
        }
    }

    /**
     * On a loss, the request sent has only names and win = false, with no rewards.
     */
    private fun doLoss() {
        fightOverCommon()
        shift = GlobalState.applyArenaResult(false, opponentPvpDoggo.userDoggoName)
        ArenaFightResultController(stageScreen).fightResult(
            PostFightResultRequest(
                doggoName = GlobalState.doggo.doggoName,
                opponentUserDoggoName = opponentPvpDoggo.userDoggoName,
                win = false,
            )
        )
        player.rotation = 180f
    }

    /**
     * Once set, takeTurn stops dealing damage and timePassed switches to closing ticks at standard
     * speed.
     */
    private fun fightOverCommon() {
        fightOver = true
    }

    /**
     * Computes one side's attack without changing the other side. It applies this side's REGULAR
     * skills, starts the animations, and returns the hit list, this turn's ArenaStats and the
     * skills that fired.
     */
    private fun doggoTakeTurn(
        selfStats: Stats,
        skills: List<Skill>,
        doggo: DoggoVisualImage,
        animation: ArenaFightAnimations,
        weaponAnimation: ArenaWeaponAnimation?,
        petProjectile: ArenaProjectile?,
        petDamage: Int
    ): Triple<List<Int>, ArenaStats, List<Skill>> {
        val arenaStats = ArenaStats(selfStats)

        // Skills
        val activatedSkills = mutableListOf<Skill>()
        // All skill checks share one ArenaStats, so effects from skills earlier in the list can
        // change whether later ones can be used.
        skills.mapNotNull { ArenaSkill.map[it] }.filter { it.skillType == ArenaSkillType.REGULAR }.forEach {
            if (it.canUse(arenaStats = arenaStats, arenaSkills = skills)) {
                activatedSkills.add(it.skill)
                it.applyEffect(arenaStats)
            }
        }

        // Animations
        animation.doAnimation()
        if (weaponAnimation != null) {
            // The doggo's own weapon stays hidden while the separate weapon animation plays.
            doggo.hideWeapon()
            weaponAnimation.doAnimation()
        }

        // Dealt damage with hits
        val baseDamage =
            (if (arenaStats.useMagicStat) arenaStats.stats.magic else arenaStats.stats.attack) + arenaStats.temporaryAttackBonus
        // For example, attack 40, temporaryAttackBonus 5 and multiplier 2 give 90 per hit.
        var dealtDamage = baseDamage * calcDamageMultiplier()
        if (petDamage > 0 && petProjectile != null) {
            petProjectile.shoot()
        }
        // One entry is made per attack; with numAttacks 2 and the numbers above, the list is 90,
        // 90, then the pet entry.
        val damageList = MutableList(arenaStats.numAttacks) {
            dealtDamage
        }
        // The pet hit is always appended and scaled by the same multiplier; it is 0 when there is
        // no pet, and applyDamage skips it.
        damageList.add(calcDamageMultiplier() * petDamage)

        return Triple(damageList, arenaStats, activatedSkills)
    }

    companion object {
        /**
         * Sets the horizontal gap between a doggo and its weapon animation, and how much
         * doggoBounds widens hit bounds.
         */
        private const val WEAPON_OFFSET = 30f
        /**
         * Sets how many standard-speed ticks pass after the fight ends before the result dialog
         * opens.
         */
        private const val FIGHT_OVER_TURNS = 3
        private const val DOGGO_SCALE = 2f
    }

    /**
     * Sets the screen shown after the result dialog closes; without it, closing the dialog only
     * hides this screen.
     */
    fun setMainScreenUi(mainScreenUi: ArenaMainScreenUI) {
        this.mainScreenUi = mainScreenUi
    }
}
