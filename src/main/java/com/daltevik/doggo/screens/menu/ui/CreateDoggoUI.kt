/*
 * Builds the doggo creation menu, with a name field, a breed gallery, a color dropdown and two
 * stat bars, all in one table. Choosing a breed rebuilds the stat bars and loads that breed's
 * colors into the dropdown, restoring the last color chosen for it. Choosing a color recolors that
 * breed's rotating preview. Submit checks the name, then either creates a doggo for the logged-in
 * user or creates a user with the doggo and logs in, with loading shown until a callback ends it.
 */
package com.daltevik.doggo.screens.menu.ui

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.badlogic.gdx.utils.Align
import com.daltevik.bsc.controller.doggo.CreateDoggoController
import com.daltevik.bsc.controller.user.CreateUserController
import com.daltevik.bsc.controller.user.LoginController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.audio.sounds.doggoTypeToBark
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoSizeType
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.doggo.sizeType
import com.daltevik.doggo.common.api.game.definitions.item.Stat
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DefaultDoggoColor
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor
import com.daltevik.doggo.common.api.game.models.doggo.definitions.PossibleDoggoColors
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.menu.const_.display
import com.daltevik.doggo.screens.menu.controller.NextScreenController
import com.daltevik.doggo.screens.menu.controller.PickDoggoNameController
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.compound.GalleryItem
import com.daltevik.doggo.views.actor.compound.GallerySelector
import com.daltevik.doggo.views.actor.compound.RotatingImage
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoSelectBox
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.triggerClicked

class CreateDoggoUI(
    stageScreen: StageScreen,
    private val loginController: LoginController,
) : StageScreenUI(stageScreen) {
    /**
     * Sibling screens are set after construction through the setters below; while one is still
     * null, navigation to it does nothing because of the safe calls.
     */
    private var loginUi: StageScreenUI? = null
    private var selectDoggoUi: StageScreenUI? = null
    private var startUi: StageScreenUI? = null

    private val nameController = PickDoggoNameController()
    private val nextScreenController = NextScreenController(stageScreen)
    /**
     * Remembers the color chosen for each breed, starting from the breed's default, so that
     * switching back to a breed restores its color in the dropdown.
     */
    private val doggoToColor = DoggoType.entries.associateWithTo(mutableMapOf()) { DefaultDoggoColor[it] }
    /**
     * Filled while the gallery items are built, so it holds one preview per breed in doggoOrder;
     * used for recoloring and for advancing rotation in timePassed.
     */
    private val doggoToImage = mutableMapOf<DoggoType, RotatingImage>()

    /**
     * The click lambda uses errorMessage, nameInput, selector and colorDropdown, which are
     * declared further down; this works because it runs only on a click, after construction.
     */
    private val submitButton = DoggoTextButton("Create", assets.font14Skin).also {
        it.width *= 2.5f
        it.addClickListener(stageScreen) {
            errorMessage.setText("")
            val name = nameInput.text
            // A rejected name leaves the message from checkDoggoName in place and returns before
            // any request is made or loading starts.
            if (!nameController.checkDoggoName(name, errorMessage)) return@addClickListener
            if (GlobalState.isLoggedIn) {
                // Logged-in path: the callback ends loading and moves straight to the next screen.
                CreateDoggoController(stageScreen) {
                    endLoading()
                    nextScreenController.goNextScreen()
                }.createDoggo(selector.selected().item, colorDropdown.selected ?: DefaultDoggoColor[selector.selected().item], name)
            } else {
                // Logged-out path: the user and doggo are created in one request, then login runs;
                // only the exact string "success" counts as success in either callback.
                CreateUserController(stageScreen) {
                    if (it == "success") {
                        loginController.doLogin {
                            endLoading()
                            if (it != "success") {
                                // The account exists but login failed, so dismissing the dialog
                                // hides this form and goes back to the start screen.
                                stageScreen.showDialogUi("Could not logging in. Please try again later. Error: $it") {
                                    hide()
                                    startUi?.show()
                                }
                            } else {
                                nextScreenController.goNextScreen()
                            }
                        }
                    } else {
                        // Creation failed: the returned text is shown under the form so the user
                        // can edit and retry.
                        endLoading()
                        errorMessage.setText(it)
                    }
                }.createUserDoggo(name, selector.selected().item, colorDropdown.selected ?: DefaultDoggoColor[selector.selected().item])
            }

            // Starts the loading state after the request has been issued. The request callbacks end
            // it.
            beginLoading()
        }
    }
    private val errorMessage = DoggoLabel.create("", assets.font14Skin, style = "red").also {
        it.setWrap(true)
    }
    private val nameInput = TextField("", assets.skin).also {
        // Any keystroke clears a stale error message.
        it.setTextFieldListener { textField, c ->
            errorMessage.setText("")
        }
    }
    /**
     * Starts with the chihuahua palette, which matches the first entry of doggoOrder that onShow
     * selects.
     */
    private val colorDropdown: DoggoSelectBox<DoggoColor> = DoggoSelectBox<DoggoColor>(assets.font14Skin, "color select").also {
        it.setItems(*PossibleDoggoColors[DoggoType.CHIHUAHUA].toTypedArray())
        it.setSelected(DefaultDoggoColor[DoggoType.CHIHUAHUA])
        // Remember the picked color for the current doggo and recolor its preview
        it.scrollPane.addClickListener(stageScreen) {
            // Stores the chosen color under the breed that is currently selected, so that this
            // breed gets it back when it is selected again.
            doggoToColor[selector.selected().item] = it.selected
            // Falls back to the question mark icon when no texture exists for the breed and color.
            doggoToImage[selector.selected().item]?.setTexture(assets.doggos[selector.selected().item]?.get(it.selected) ?: assets.questionMarkIcon)
        }
    }
    /**
     * These are placeholder bars until refresh rebuilds both tables on the first selection.
     */
    private val hpStatTable = Table().also { it.add(createStatBar(Stat.HP, DoggoSizeType.SMALL)) }
    private val mpStatTable = Table().also { it.add(createStatBar(Stat.MP, DoggoSizeType.HUGE)) }
    /**
     * Each item's callback rebuilds the stat bars, and the trailing lambda reloads the color
     * dropdown for the selected breed.
     */
    private val selector = GallerySelector<DoggoType>(
        stageScreen,
        items = doggoOrder.map { type ->
            GalleryItem(
                item = type,
                miniIcon = Image(assets.doggos[type]?.get(DefaultDoggoColor[type]) ?: assets.questionMarkIcon).also { it.setSize(24f, 24f) },
                mainIcon = RotatingImage(
                    assets.doggos[type]?.get(DefaultDoggoColor[type]) ?: assets.questionMarkIcon,
                    startRotation = -5f,
                    endRotation = 5f,
                    rotationVelocity = 45f,
                ).also {
                    doggoToImage[type] = it
                    it.setScale(mainDoggoScale)
                    // Clicking the large preview plays that breed's bark.
                    it.addClickListener(stageScreen) {
                        DoggoSounds.playSound(
                            doggoTypeToBark(type)
                        )
                    }
                },
                display = type.display(),
            ) { refresh(type) }
        },
    ) {
        // Replacing the items resets the selection, so the stored color for this breed is selected
        // again right after.
        colorDropdown.setItems(*PossibleDoggoColors[it].toTypedArray())
        colorDropdown.setSelected(doggoToColor[it])
    }

    init {
        // Fixed-size 176 by about 420 column near the left edge. From top to bottom it holds the
        // title, the name, the gallery, the color, HP, MP, submit and the error.
        allActors += Table().also {
            it.setSize(
                176f,
                420.36002f
            )
            it.setPosition(22f, 0f)
            it.top()

            it.row()
            it.add(
                DoggoLabel.create("Create Doggo", assets.skin).also {
                    it.setFontScale(2.5f)
                    it.setAlignment(Align.center)
                }
            ).align(Align.center)

            it.row()
            it.add(
                Table().also {
                    it.add(DoggoLabel.create("Name: ", assets.font14Skin))
                    it.add(nameInput)
                }
            ).padTop(10f)

            it.row()
            it.add(selector)

            it.row()
            // This row gets the column's full width, so the dropdown expands to fill what is left
            // after the label.
            it.add(
                Table().also {
                    it.add(DoggoLabel.create("Color: ", assets.font14Skin))
                    it.add(colorDropdown).fillX().expandX()
                }
            ).padTop(10f).width(it.width)

            it.row()
            it.add(hpStatTable).align(Align.left).padTop(10f)

            it.row()
            it.add(mpStatTable).align(Align.left)

            it.row()
            it.add(submitButton).width(submitButton.width).padTop(20f)

            // The last row fills the width, which gives the wrapping error label a width to wrap
            // against.
            it.row().fillX().expandX()
            it.add(errorMessage).padTop(10f)
        }
    }

    /**
     * Declared after init, so it is created once the layout has been built. It returns to doggo
     * selection when logged in and to the login screen otherwise.
     */
    private val backButton = createBackButton().also {
        it.addClickListener(stageScreen) {
            hide()
            if (GlobalState.isLoggedIn) {
                selectDoggoUi?.show()
            } else {
                loginUi?.show()
            }
        }
    }

    private fun refresh(item: DoggoType) {
        // Barks only while the screen is showing, so selections made while it is hidden stay
        // silent.
        if (isShowing) {
            DoggoSounds.playSound(doggoTypeToBark(item))
        }
        hpStatTable.clearChildren()
        hpStatTable.add(createStatBar(Stat.HP, item.sizeType()))

        mpStatTable.clearChildren()
        // The MP bar is built from the inverted size class, so its length is set against the HP
        // bar.
        mpStatTable.add(createStatBar(Stat.MP, item.sizeType().invert()))
    }

    /**
     * Bar length scales with size class out of statBarWidth 165: HUGE 165, LARGE 110, SMALL 55.
     * Its height matches the label.
     */
    private fun createStatBar(stat: Stat, statSize: DoggoSizeType): Table {
        val label = Label(stat.display + ": ", assets.font14Skin)
        val image = Image(
            when (stat) {
                Stat.MP -> assets.menuTextures.mp
                Stat.HP -> assets.menuTextures.hp
                else -> assets.menuTextures.exp
            }
        ).also {
            it.setSize(
                when (statSize) {
                    DoggoSizeType.HUGE -> statBarWidth
                    DoggoSizeType.LARGE -> statBarWidth * 2f / 3f
                    DoggoSizeType.SMALL -> statBarWidth * 1 / 3f
                },
                label.height,
            )
        }
        return Table().also { table ->
            table.left()
            table.add(label)
            // The cell width is set explicitly so the table keeps the image's computed width.
            table.add(image).width(image.width)
        }
    }

    private fun resetBackButton() {
        // The label depends on login state, since the button leads to doggo selection or to login.
        // It is packed to fit the text, then widened by 20%.
        backButton.setText(if (GlobalState.isLoggedIn) "Back" else "Login")
        backButton.pack()
        backButton.width *= 1.2f
    }

    fun setSelectDoggoUi(selectDoggoUi: StageScreenUI) {
        this.selectDoggoUi = selectDoggoUi
    }

    fun setLoginUi(loginUi: StageScreenUI) {
        this.loginUi = loginUi
    }

    fun setStartUi(startUi: StageScreenUI) {
        this.startUi = startUi
    }

    /**
     * Each time the screen is shown, the form resets to the first breed and an empty name. It
     * clicks the name field and relabels the back button.
     */
    override fun onShow() {
        selector.select(selector.items.first())
        nameInput.text = ""
        nameInput.triggerClicked()
        resetBackButton()
    }

    override fun onHide() {}

    override fun timePassed(delta: Float) {
        // Advances the rotation of every preview, including those not currently shown.
        doggoToImage.values.forEach { it.timePassed(delta) }
    }
}
