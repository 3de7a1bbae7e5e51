/*
 * Shows the player's doggos in a gallery with the selected doggo's level, HP and MP, and offers
 * buttons to play with it, create or delete doggos, delete the user, verify an email or register.
 * The screens it switches to are passed in through setters after construction, and most switches
 * hide this UI before showing the other screen. refreshUser rebuilds the table, gallery and labels
 * from GlobalState.user. onShow then restores the saved selection in that gallery, so refreshUser
 * must have run at least once before onShow can select anything.
 */
package com.daltevik.doggo.screens.menu.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.bsc.controller.IncreaseDoggosController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.selectDoggo
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.multiplayer.toVisuals
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.menu.MenuScreen
import com.daltevik.doggo.screens.menu.controller.NextScreenController
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.CoinsButton
import com.daltevik.doggo.views.actor.compound.GalleryItem
import com.daltevik.doggo.views.actor.compound.GallerySelector
import com.daltevik.doggo.views.actor.compound.GoldLabel
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.compound.doggo.DoggoVisualImage
import com.daltevik.doggo.views.actor.generic.CenteredStack
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.triggerClicked
import com.daltevik.doggo.views.menu.DoggoCoinPurchaseUI
import com.daltevik.doggo.common.api.game.definitions.doggo.increaseNumDoggoPrice
import com.daltevik.doggo.common.api.game.definitions.user.MAX_DOGGOS

// screen that shows the doggo being selected, along with stats
// the back button returns to the start or login screen

class SelectDoggoUI(screen: MenuScreen) : StageScreenUI(screen) {
    /**
     * The table currently in allActors, kept so refreshTable can remove it before adding its
     * replacement.
     */
    private var currentTable: Table? = null
    /**
     * Item keys are indexes into GlobalState.user.doggos, and the create entry uses doggos.size as
     * its key.
     */
    private var doggoGallery: GallerySelector<Int>? = null

    private val nextScreenController = NextScreenController(stageScreen)
    /**
     * These screens stay null until their setters run, and every call on them uses ?., so an unset
     * screen is simply not shown.
     */
    private var startUi: StageScreenUI? = null
    private var loginUi: StageScreenUI? = null
    private var createDoggoUi: StageScreenUI? = null
    private var deleteDoggoConfirmationUi: DeleteDoggoConfirmationUI? = null
    private var deleteUserUi: StageScreenUI? = null
    private var verifyEmailUi: StageScreenUI? = null
    private var claimUserUi: StageScreenUI? = null



    /**
     * Runs after a coin purchase finishes, reloading coin and doggo state and showing this UI
     * again.
     */
    private val coinPurchaseUi = DoggoCoinPurchaseUI(stageScreen) {
        refreshUser()
        show()
    }
    private var coinButton = CoinsButton(stageScreen, this)
    private var goldLabel = GoldLabel()
        .also { label -> allActors.add(label) }
    private var numDoggosLabel: Label? = null
    private val increaseDoggosController = IncreaseDoggosController(stageScreen)

    private val title = DoggoLabel.create("Select Doggo", assets.skin).also { it.setFontScale(2f) }
    private val statsLabel = DoggoLabel.create("Level: HP: MP: ", assets.skin).also { it.setAlignment(Align.center) }
    /**
     * Stays disabled until the first selectDoggo call enables it for any gallery entry.
     */
    private val selectButton = DoggoTextButton("Select", assets.skin).also { button ->
        button.label.setFontScale(1.4f)
        button.setDisabled(true)
        button.addClickListener(stageScreen) { doggoSelected() }
    }
    private val deleteDoggoButton = DoggoTextButton("Delete Doggo", assets.font14Skin).also { button ->
        button.setDisabled(true)
        button.addClickListener(stageScreen) {
            // Only a real doggo can be deleted here, because selectDoggo disables this button when
            // the create entry is chosen; with no selection at all, !! throws.
            val selectedDoggo = GlobalState.user.doggos[doggoGallery?.selected()?.item!!]

            deleteDoggoConfirmationUi?.setDeleteDoggo(selectedDoggo)
            hide()
            deleteDoggoConfirmationUi?.show()
        }
    }

    private val deleteUserButton = DoggoTextButton("Delete User", assets.font14Skin).also { button ->
        button.addClickListener(stageScreen) {
            hide()
            deleteUserUi?.show()
        }
    }
    private val verifyEmailButton = DoggoTextButton("Verify Email", assets.font14Skin).also { button ->
        button.width += 5f
        // Centres the button horizontally in the 220-wide layout and sets it 25 below the 452 top,
        // so a 100-wide button sits at x 60.
        button.setPosition(
            110f - button.width / 2f,
            452f - button.height - 25f
        )
        button.addClickListener(stageScreen) {
            hide()
            verifyEmailUi?.show()
        }
    }
    private val claimButton = DoggoTextButton("Register", assets.font14Skin).also { button ->
        button.width *= 1.2f
        // Uses the same spot as the verify email button.
        button.setPosition(
            110f - button.width / 2f,
            452f - button.height - 25f
        )
        button.addClickListener(stageScreen) {
            hide()
            claimUserUi?.show()
        }
    }

    init {
        // A generated local account returns to the start screen, and any other account returns to
        // the login screen.
        createBackButton() {
            if (localFile.isGenerated) {
                startUi?.show()
            } else {
                loginUi?.show()
            }
        }
    }

    /**
     * Set by onShow so the next selectDoggo call clears it instead of playing the button sound;
     * later calls play the sound.
     */
    private var onShowClick = false
    private fun selectDoggo(index: Int?) {
        if(onShowClick) {
            onShowClick = false
        } else {
            DoggoSounds.playSound(DoggoSoundEffectsType.BUTTON)
        }

        // The select button is enabled for the create entry too, because doggoSelected turns that
        // case into the create flow.
        selectButton.setDisabled(false)
        deleteDoggoButton.setDisabled(index == null)

        if (index != null) {
            // This updates GlobalState.doggo, which the gold label and stats text below read.
            GlobalState.selectDoggo(index)
        }

        if (index == null) {
            // The create entry has no doggo, so gold shows 0 and stats are blanked.
            goldLabel.updateLabel(0)
            statsLabel.setText(" ")
        } else {
            goldLabel.updateLabel()
            // Current and maximum come from the same call, so a max HP of 120 reads "HP: 120/120".
            statsLabel.setText(
                "Level: ${
                    GlobalState.doggo.level
                } HP: ${
                    calcMaxHp()
                }/${
                    calcMaxHp()
                } MP: ${
                    calcMaxMp()
                }/${
                    calcMaxMp()
                }"
            )
        }
    }

    private fun doggoSelected() {
        // the last gallery item is the "create doggo" entry
        if (doggoGallery?.selected()?.item == GlobalState.user.doggos.size) {
            // Clicking the create entry's main icon runs the click listener set in
            // createDoggoButton.
            doggoGallery?.selected()?.mainIcon?.triggerClicked()
            return
        }

        // Stored per username by doggo, and onShow later matches it by doggoName.
        localFile.saveSelectedDoggo(GlobalState.username, GlobalState.doggo)
        nextScreenController.goNextScreen()
    }

    private fun createDoggoButton(): Actor = CenteredStack().apply {
        setSize(80f, 80f)
        add(Image(ColorTextureCache.getTexture(Color.GRAY)))

        val label = Label("Create\nDoggo", assets.skin)
        label.setFontScale(2f)
        label.setAlignment(Align.center)
        add(label)
        setSize(80f, 80f)
    }.also {
        it.addClickListener(stageScreen) {
            DoggoSounds.playSound(DoggoSoundEffectsType.BUTTON)
            // If a slot is free, the create screen opens. If the limit is reached and coins cover
            // increaseNumDoggoPrice, the player can buy a slot. Otherwise the player is offered
            // coins.
            if (GlobalState.user.maxDoggos > GlobalState.user.doggos.size) {
                hide()
                createDoggoUi?.show()
            } else {
                if (GlobalState.user.doggoCoin >= increaseNumDoggoPrice) {
                    stageScreen.showDialogUi("Increase doggo limit for $increaseNumDoggoPrice coins?", yesno = true) {
                        // Loading stays shown until the increase request calls back, then
                        // refreshUser rebuilds the gallery and count label with the new limit
                        // before the create screen opens.
                        beginLoading()
                        increaseDoggosController.increaseMaxDoggos {
                        hide()
                        endLoading()
                        refreshUser()
                        createDoggoUi?.show()
                        }
                    }
                } else {
                    stageScreen.showDialogUi("Needs $increaseNumDoggoPrice coins. Buy coins to increase doggo limit?", yesno = true) {
                        hide()
                        coinPurchaseUi.show()
                    }
                }
            }
        }
    }

    private fun refreshTable() {
        val doggoVisuals = GlobalState.user.doggos.map { doggo ->
            doggo.toVisuals()
        }

        // Cleared before rebuilding so timePassed only advances the large images of the current
        // gallery.
        mainDoggoImages.clear()
        // Each doggo gives a small thumbnail and a 4x main image, and clicking the main image acts
        // like the select button.
        val middleDoggos = doggoVisuals.mapIndexed { index: Int, doggoVisual: DoggoVisuals ->
            GalleryItem(
                index,
                DoggoVisualImage(doggoVisual),
                DoggoVisualImage(doggoVisual, 4f).also { mainDoggoImages.add(it); it.addClickListener(stageScreen) { doggoSelected() } },
                doggoVisual.displayName,
                onSelected = { selectDoggo(index) }
            )
        }

        // The create entry is added only below MAX_DOGGOS, so with two doggos the keys are 0, 1
        // and 2 for create.
        val lastDoggos = if (GlobalState.user.doggos.size < MAX_DOGGOS) listOf(
            GalleryItem(
                doggoVisuals.size,
                CenteredStack().apply {
                    setSize(24f, 24f)
                    add(Image(ColorTextureCache.getTexture(Color.LIGHT_GRAY)).also { it.setSize(20f, 20f) })
                    add(Label("+", assets.skin))
                },
                createDoggoButton(),
                " ",
                accessibilityString = "Create Doggo",
                pad = 5f,
                onSelected = {
                    selectDoggo(null)
                }
            )
        ) else listOf()

        doggoGallery = GallerySelector(
            stageScreen,
            middleDoggos + lastDoggos
        )

        // Removes the old table so repeated refreshes do not stack tables on the stage.
        currentTable?.apply {
            allActors.remove(this)
        }


        // The 220 by 452 area matches the 110 centre and 452 top used by the email and register
        // buttons.
        currentTable = Table().apply {
            top()
            setPosition(0f, 0f)
            setSize(220f, 452f)
            add(Label(" ", assets.skin).also { it.setFontScale(4f) }).row()
            add(title).row()
            add(statsLabel).width(165f).align(Align.center)
            row().fillX().expandX()
            add(doggoGallery).padTop(5f).row()
            add(Label(" ", assets.skin)).row()
            // width is the table's 220, so these buttons are 132 wide.
            add(selectButton).width(width * .6f).padTop(25f).row()
            add(Label(" ", assets.skin)).row()
            add(deleteDoggoButton).width(width * .6f).row()
            add(Label(" ", assets.skin)).row()
            add(deleteUserButton).width(width * .6f)

            allActors.add(this)
        }
    }

    fun setDeleteConfirmationUi(deleteDoggoConfirmation: DeleteDoggoConfirmationUI) {
        this.deleteDoggoConfirmationUi = deleteDoggoConfirmation
    }

    fun setDeleteUserUi(deleteUser: StageScreenUI) {
        this.deleteUserUi = deleteUser
    }

    fun setVerifyEmailUi(verifyEmail: StageScreenUI) {
        this.verifyEmailUi = verifyEmail
    }

    fun setClaimUserUi(claimUserUi: StageScreenUI) {
        this.claimUserUi = claimUserUi
    }

    /**
     * refreshTable runs first and replaces the gallery, so any earlier selection is lost until
     * onShow selects again.
     */
    fun refreshUser() {
        coinButton.updateLabel()

        refreshTable()
        refreshNumDoggosLabel()
        refreshVerifyEmailButton()
        refreshClaimButton()
    }

    private fun refreshVerifyEmailButton() {
        // Removing first and adding only when needed keeps the button at most once in allActors.
        allActors.remove(verifyEmailButton)
        if (!GlobalState.user.emailVerified && GlobalState.user.hasEmail) {
            allActors.add(verifyEmailButton)
        }
    }

    private fun refreshClaimButton() {
        // Shown only while the account is generated, so it drops out after the account changes on
        // a later refresh.
        allActors.remove(claimButton)
        if (GlobalState.user.isGeneratedUser) {
            allActors.add(claimButton)
        }
    }

    fun setCreateDoggoUi(createDoggoUi: StageScreenUI) {
        this.createDoggoUi = createDoggoUi
    }

    fun setLoginUi(loginUi: StageScreenUI) {
        this.loginUi = loginUi
    }

    fun setStartUi(startUi: StageScreenUI) {
        this.startUi = startUi
    }

    /**
     * The old label is removed and a new one is created on every refresh, so the text always
     * matches the current count.
     */
    private fun refreshNumDoggosLabel() {
        numDoggosLabel?.apply {
            allActors.remove(this)
        }

        // For 2 doggos out of a limit of 3 this reads "2/3 Doggos".
        numDoggosLabel = DoggoLabel.create(
            "${GlobalState.user.doggos.size}" +
                "/${GlobalState.user.maxDoggos} Doggos",
            assets.skin
        )

        numDoggosLabel?.let { label ->
            label.setPosition(
                220f - label.width - 5f,
                coinButton.y - label.height * 2
            )
            allActors.add(label)
        }
    }

    /**
     * Filled by refreshTable with the large gallery images that need per-frame animation.
     */
    private val mainDoggoImages = mutableListOf<DoggoVisualImage>()
    override fun timePassed(delta: Float) {
        // Forwards frame time so each main doggo image can animate.
        mainDoggoImages.forEach {
            it.timePassed(delta)
        }
    }

    override fun onShow() {
        onShowClick = true

        // Looks up the saved doggo name for this user. A missing save or a name no longer in the
        // list falls back to index 0. If the saved doggo sits at index 2, index 2 is selected, and
        // after it is deleted index 0 is used.
        var doggoListIndex = localFile.selectedDoggo[GlobalState.username]?.let { doggoName ->
            GlobalState.user.doggos.indexOfFirst { it.doggoName == doggoName }.let { if (it == -1) 0 else it }
        } ?: 0
        goldLabel.updateLabel()
        // With no doggos, index 0 is the create entry, so the stats are blanked.
        if (GlobalState.user.doggos.isEmpty()) {
            statsLabel.setText(" ")
        }

        // If refreshUser has not built a gallery yet, the safe call skips this whole call,
        // argument included.
        doggoGallery?.select(doggoGallery!!.items[doggoListIndex])
    }

    /**
     * Nothing needs undoing when this UI hides.
     */
    override fun onHide() {
    }
}
