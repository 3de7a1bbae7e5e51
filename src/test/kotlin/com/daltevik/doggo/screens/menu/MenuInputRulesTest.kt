/*
 * Calls the menu's input checks directly, without a running game, to pin their messages: user
 * name, password and email rules in UserInputChecks, and doggo name rules in
 * PickDoggoNameController. Each check returns whether the input passes and, on failure, writes its
 * message to the label it is given; rejects and accepts assert both halves of that contract.
 */
package com.daltevik.doggo.screens.menu

import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Array
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DefaultDoggoColor
import com.daltevik.doggo.common.api.game.models.user.PostLoginResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.menu.controller.PickDoggoNameController
import com.daltevik.doggo.screens.menu.controller.UserInputChecks
import com.daltevik.doggo.stubserver.newDoggo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MenuInputRulesTest {
    /**
     * A font built from empty data and one empty region lets the Label hold text without loading
     * any font file.
     */
    private val error = Label("", Label.LabelStyle(BitmapFont(BitmapFont.BitmapFontData(), Array.with(TextureRegion()), true), null))

    private fun rejects(message: String, check: (Label) -> Boolean) {
        // Cleared first, so a match proves the check itself wrote the message.
        error.setText("")
        assertFalse(check(error))
        assertEquals(message, error.text.toString())
    }

    private fun accepts(check: (Label) -> Boolean) {
        // Preset text must survive, proving a passing check leaves the label untouched.
        error.setText("kept")
        assertTrue(check(error))
        assertEquals("kept", error.text.toString())
    }

    @Test
    fun accountInputsAreCheckedForLengthCharactersAndEmailForm() {
        accepts { UserInputChecks.usernameCheck("ann_2", it) }
        // Names may have 3 to 36 characters; 2 and 37 are just outside.
        rejects("Your username must contain at least 3 characters.") { UserInputChecks.usernameCheck("an", it) }
        rejects("Your username must contain at most 36 characters.") { UserInputChecks.usernameCheck("a".repeat(37), it) }
        // A space is not a letter, digit or underscore.
        rejects("Your username must only contain letters, numbers, or underscore symbols.") { UserInputChecks.usernameCheck("ann b", it) }
        // Spaces and punctuation are allowed in passwords; only the length limits of 6 to 36 are
        // checked here.
        accepts { UserInputChecks.passwordCheck("pass word!", it) }
        rejects("Your password must contain at least 6 characters.") { UserInputChecks.passwordCheck("12345", it) }
        rejects("Your password must contain at most 36 characters.") { UserInputChecks.passwordCheck("p".repeat(37), it) }
        // An empty or blank email passes, so the field may be left out.
        accepts { UserInputChecks.emailCheck("", it) }
        accepts { UserInputChecks.emailCheck("   ", it) }
        accepts { UserInputChecks.emailCheck("ann.b+1@mail.example.org", it) }
        // A host without a dot and an address with a space are both refused.
        rejects("Please enter a valid email.") { UserInputChecks.emailCheck("ann@mail", it) }
        rejects("Please enter a valid email.") { UserInputChecks.emailCheck("ann mail@x.org", it) }
    }

    @Test
    fun doggoNamesAreCheckedForDuplicatesThenWordsThenFormat() {
        // Starts logged out; only the second half turns login on to check duplicates.
        GlobalState.isLoggedIn = false
        val names = PickDoggoNameController()
        accepts { names.checkDoggoName("Rex", it) }
        rejects("Please select a different doggo name.") { names.checkDoggoName("MyDiCkDog", it) }
        // Both names get the word message, although this one holds spaces that would break the
        // format rule, so words are checked before format.
        rejects("Please select a different doggo name.") { names.checkDoggoName("sh it nazi", it) }
        rejects("Your doggo name must contain at least 3 characters.") { names.checkDoggoName("Re", it) }
        rejects("Your doggo name must contain at most 36 characters.") { names.checkDoggoName("R".repeat(37), it) }
        rejects("Your doggo name must only contain letters, numbers, or underscore symbols.") { names.checkDoggoName("Rex!", it) }

        // A logged-in user with one doggo named Rex, for the duplicate check.
        GlobalState.user = PostLoginResponse("t", listOf(newDoggo("Rex", DoggoType.CHIHUAHUA, DefaultDoggoColor[DoggoType.CHIHUAHUA])),
            0, 2, false, false, mapOf(), false, "ann")
        GlobalState.isLoggedIn = true
        try {
            // REX is refused against the stored Rex regardless of case, while Rexa, which only
            // begins with it, passes.
            rejects("Doggo name already exists.") { names.checkDoggoName("REX", it) }
            accepts { names.checkDoggoName("Rexa", it) }
        } finally {
            // Restored even when an assertion fails, because GlobalState outlives this test.
            GlobalState.isLoggedIn = false
        }
    }
}
