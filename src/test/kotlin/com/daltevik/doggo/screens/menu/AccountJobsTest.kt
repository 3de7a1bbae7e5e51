/*
 * Drives the whole game through GameHarness against an in-process StubState server to check
 * account work: creating a generated account with its first doggo, logging in, restarting with a
 * saved login, registering, verifying an email, resetting a password, moving back with the back
 * key, deleting a user and logging out. Each test presses buttons and types into fields by their
 * shown text, then waits for a text before its next step, because screens change asynchronously.
 * Server records are read inside synchronized(state), and game values such as GlobalState and
 * localFile are read through onGame. The top-level helpers here are also called from the doggo
 * tests in this package.
 */
package com.daltevik.doggo.screens.menu

import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DefaultDoggoColor
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.tower.TowerScreen
import com.daltevik.doggo.stubserver.StubState
import com.daltevik.doggo.stubserver.StubUser
import com.daltevik.doggo.stubserver.newDoggo
import com.daltevik.doggo.views.actor.compound.GallerySelector
import com.daltevik.bsc.websocket.webSocketClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A user on the server, as an earlier session would have left it. */
fun StubState.addUser(name: String, password: String = "secret1", email: String? = null, verified: Boolean = false, vararg doggos: String = arrayOf("Rex")) =
    StubUser(name, password, email, false).also { user ->
        user.emailVerified = verified
        // Each name in doggos becomes a HUSKY in that type's default colour. The vararg follows
        // defaulted parameters, so a caller that lists names must pass every earlier argument
        // positionally, as the login test does.
        doggos.forEach { user.doggos += newDoggo(it, DoggoType.HUSKY, DefaultDoggoColor[DoggoType.HUSKY]) }
        // Stored under the name as given, so a second call with the same name replaces the first
        // user. Every caller in these tests holds the state's lock, because the harness serves the
        // game from this same state.
        users[name] = user
    }

/** From the start without a saved login: Start, then the create screen's Login, to the login form. */
fun GameHarness.openLoginForm() {
    // Start opens the create screen only when no login is saved; with a saved login it leads to
    // doggo selection instead, as the restart test shows.
    waitUntil("the start screen") { "Start" in texts() }
    press("Start")
    waitUntil("the create doggo screen") { "Create" in texts() }
    press("Login")
    // The create screen also has a Login button. Requiring exactly one keeps a later
    // press("Login") from landing on the create screen's button instead of the form's.
    waitUntil("the login screen") { "Forgot Password" in texts() && actors().count { (it as? TextButton)?.text?.toString() == "Login" } == 1 }
}

/** From the start without a saved login: the login form, filled in and sent. */
fun GameHarness.logIn(name: String, password: String) {
    openLoginForm()
    // Field indexes count the visible text fields: 0 is the user name and 1 the password.
    type(name, 0)
    type(password, 1)
    // Returns without waiting; callers wait for the reply, such as Select Doggo or an error
    // message.
    press("Login")
}

/**
 * Matches only a displayed text equal to the whole of text, not one that merely contains it.
 */
fun GameHarness.waitFor(text: String, seconds: Long = 45) = waitUntil("'$text'", seconds) { text in texts() }

/** In the tower: the top menu's ☰ button, which opens the pause menu. */
fun GameHarness.openPauseMenu() {
    // The menu button shows only an image, so it is found by the identity of its texture; first
    // throws if the screen has no such button.
    val button = actors().first { b -> b is Button && b.children.any { ((it as? Image)?.drawable as? TextureRegionDrawable)?.region?.texture === assets.menuTextures.hamburgerMenu } }
    touch(button)
}

/**
 * Read on the game thread; single() fails unless exactly one gallery is on screen. The expected
 * lists in these tests end with a " " item after the doggos.
 */
fun GameHarness.galleryNames() = onGame { actors().filterIsInstance<GallerySelector<*>>().single().items.map { it.display } }

class AccountJobsTest {
    /**
     * Shared by every harness in a test, so a restarted game sees the users and doggos the first
     * one made.
     */
    private val state = StubState()
    private var harness = GameHarness(state)

    @After
    fun stop() = harness.stop()

    @Test
    fun createAnAccountWithItsFirstDoggo() {
        harness.waitFor("Start")
        harness.press("Start")
        harness.waitFor("Create")
        // Two presses of > move the type choice to POODLE, the type asserted below.
        harness.press(">")
        harness.press(">")
        // The colour is set directly on the only SelectBox, on the game thread, without opening
        // its list.
        harness.onGame { @Suppress("UNCHECKED_CAST") (harness.actors().filterIsInstance<SelectBox<*>>().single() as SelectBox<DoggoColor>).selected = DoggoColor.BLACK }
        harness.type("Rex")
        harness.press("Create")
        harness.waitUntil("the tower screen") { harness.screen is TowerScreen }
        // Creating a doggo without logging in made exactly one server user, and a generated one.
        val user = synchronized(state) { state.users.values.single() }
        assertTrue(user.isGeneratedUser)
        // The name typed as Rex is stored as rex.
        assertEquals(listOf(Triple("rex", DoggoType.POODLE, DoggoColor.BLACK)), user.doggos.map { Triple(it.doggoName, it.type, it.color) })
        assertEquals(user.username, harness.onGame { GlobalState.username })
        assertEquals("rex", harness.onGame { GlobalState.doggo.doggoName })
    }

    @Test
    fun anEmptyOrUnacceptableDoggoNameIsRefused() {
        harness.waitFor("Start")
        harness.press("Start")
        harness.waitFor("Create")
        // The empty name breaks the length rule; the second embeds the first listed inappropriate
        // word between valid letters. Each refusal must show within 5 seconds, and the next entry
        // overwrites the field.
        for ((name, message) in listOf(
            "" to "Your doggo name must contain at least 3 characters.",
            "my${com.daltevik.doggo.common.api.inappropriateWords.first()}dog" to "Please select a different doggo name.",
        )) {
            harness.type(name)
            harness.press("Create")
            harness.waitFor(message, 5)
        }
        // Neither refused name reached the server.
        assertTrue(synchronized(state) { state.users.isEmpty() })
    }

    @Test
    fun logInListsTheUsersDoggosAndRefusesAWrongPasswordOrName() {
        synchronized(state) { state.addUser("alice", "secret1", null, false, "Rex", "Bella") }
        // The first attempt sends a wrong password for an existing name.
        harness.logIn("alice", "wrong1")
        harness.waitFor("Password incorrect.")
        // The form keeps the wrong password in field 1 after the error, so only the name is
        // retyped; an unknown name gets its own message.
        harness.type("nobody", 0)
        harness.press("Login")
        harness.waitFor("Username not found.")
        harness.type("alice", 0)
        harness.type("secret1", 1)
        harness.press("Login")
        harness.waitFor("Select Doggo")
        // The gallery shows the names as given, while the game holds them in lower case.
        assertEquals(listOf("Rex", "Bella", " "), harness.galleryNames())
        assertEquals(listOf("rex", "bella"), harness.onGame { GlobalState.user.doggos.map { it.doggoName } })
        // A successful login is saved to the local file, which the restart test relies on.
        assertEquals("alice" to "secret1", harness.onGame { localFile.username to localFile.password })
    }

    @Test
    fun aRestartLogsInWithTheSavedLogin() {
        harness.createPlayer("Rex")
        harness.stop()
        // keepSave = true starts the new game with the local save the first one left, so Start
        // logs in with it instead of opening the create screen.
        harness = GameHarness(state, keepSave = true)
        harness.waitFor("Start")
        harness.press("Start")
        harness.waitFor("Select Doggo")
        assertEquals(listOf("Rex", " "), harness.galleryNames())
        assertTrue(harness.onGame { GlobalState.isLoggedIn })
    }

    @Test
    fun registerTheGeneratedAccountThenLogInWithIt() {
        harness.createPlayer("Rex")
        harness.press("Back")
        harness.waitFor("Register")
        harness.press("Register")
        harness.waitFor("Create Account")
        harness.type("bob", 0)
        harness.type("hunter22", 1)
        harness.type("bob@example.com", 2)
        harness.press("Submit")
        // Register leaves the selection screen once the account is registered; waiting for both
        // conditions rules out the selection screen as it was before.
        harness.waitUntil("the selection screen without Register") { "Select Doggo" in harness.texts() && "Register" !in harness.texts() }
        // The registered account keeps the generated account's doggo, as the gallery check after
        // logging in as bob shows.
        val user = synchronized(state) { state.user("bob")!! }
        assertFalse(user.isGeneratedUser)
        assertEquals("bob@example.com", user.email)
        harness.press("Back")
        harness.waitFor("Forgot Password")
        harness.type("bob", 0)
        harness.type("hunter22", 1)
        harness.press("Login")
        harness.waitFor("Select Doggo")
        assertEquals("bob", harness.onGame { GlobalState.username })
        assertEquals(listOf("Rex", " "), harness.galleryNames())
    }

    @Test
    fun registerRefusesBadInputAndATakenName() {
        synchronized(state) { state.addUser("taken") }
        harness.createPlayer("Rex")
        harness.press("Back")
        harness.waitFor("Register")
        harness.press("Register")
        harness.waitFor("Create Account")
        // Each case fills fields 0 to 2: name, password, email. The first fails only on its email.
        // The second has an empty email, which is allowed, and is refused because Taken matches
        // the existing taken despite its capital letter.
        for ((input, message) in listOf(
            listOf("bob", "hunter22", "bob@example") to "Please enter a valid email.",
            listOf("Taken", "hunter22", "") to harness.onGame { assets.copy.usernameAlreadyExistsError },
        )) {
            input.forEachIndexed { i, text -> harness.type(text, i) }
            harness.press("Submit")
            harness.waitFor(message)
        }
        // Neither attempt registered the generated account, and no other user was added.
        assertTrue(synchronized(state) { state.users.values.single { it.username != "taken" }.isGeneratedUser })
    }

    @Test
    fun verifyTheEmailWithTheMailedCode() {
        val user = synchronized(state) {
            // Gives the user a code as if one had been mailed, so the test can read the right
            // value from the server state.
            state.addUser("carol", email = "carol@example.com").also { it.verificationCode = state.mailCode(it.email, "e-mail verification", 60) }
        }
        harness.logIn("carol", "secret1")
        harness.waitFor("Verify Email")
        harness.press("Verify Email")
        harness.waitFor("Please check your email for a verification code.")
        harness.type("12345")
        harness.press("Submit")
        // Five characters fail the format check before any code is compared.
        harness.waitFor("Incorrect validation code format. Please check the code again.", 5)
        // A well-formed code that surely differs from the real one.
        val wrong = if (user.verificationCode!!.code == "000000") "000001" else "000000"
        harness.type(wrong)
        harness.press("Submit")
        harness.waitFor("wrong verification code")
        // The right code is read under the lock and typed in lower case, which must still be
        // accepted.
        harness.type(synchronized(state) { user.verificationCode!!.code }.lowercase())
        harness.press("Submit")
        harness.waitFor("Success!")
        assertTrue(synchronized(state) { user.emailVerified })
        harness.press("Next")
        harness.waitUntil("the selection screen without Verify Email") { "Select Doggo" in harness.texts() && "Verify Email" !in harness.texts() }
    }

    @Test
    fun resetAForgottenPasswordWithTheMailedCode() {
        // The reset code is created only when Reset Password is pressed, so it is read after
        // Verify Code shows.
        val user = synchronized(state) { state.addUser("dave", "oldpass1", "dave@example.com", true) }
        harness.openLoginForm()
        harness.press("Forgot Password")
        harness.waitFor("Reset Password")
        harness.type("dave")
        harness.press("Reset Password")
        harness.waitFor("Verify Code")
        val code = synchronized(state) { user.resetCode!!.code }
        harness.type(if (code == "000000") "000001" else "000000")
        harness.press("Verify Code")
        harness.waitFor("incorrect reset code")
        harness.type(code)
        harness.press("Verify Code")
        harness.waitFor("Change Password")
        harness.type("newpass1")
        harness.press("Change Password")
        harness.waitFor("Success!")
        // The changed password is compared directly with the one typed.
        assertEquals("newpass1", synchronized(state) { user.password })
        harness.press("Next")
        harness.waitFor("Forgot Password")
        harness.type("dave", 0)
        harness.type("newpass1", 1)
        harness.press("Login")
        harness.waitFor("Select Doggo")
        assertEquals("dave", harness.onGame { GlobalState.username })
    }

    @Test
    fun theBackKeyLeavesForgotPasswordForTheLoginFormThenTheStart() {
        harness.openLoginForm()
        harness.press("Forgot Password")
        harness.waitFor("I have a code")
        harness.press("I have a code")
        harness.waitFor("Verify Code")
        // The first back leaves the code entry for the login form; the wait also checks that
        // Verify Code is gone, not only that the form is present.
        harness.back()
        harness.waitUntil("the login form alone") { "Password:" in harness.texts() && "Verify Code" !in harness.texts() }
        // A second back leaves the form for the start screen, recognised by its Exit button.
        harness.back()
        harness.waitFor("Exit")
    }

    @Test
    fun deleteAVerifiedUserWithTheMailedCode() {
        // A verified email makes deletion ask for a mailed code; the unverified test below types
        // delete instead.
        val user = synchronized(state) { state.addUser("erin", email = "erin@example.com", verified = true) }
        harness.logIn("erin", "secret1")
        harness.waitFor("Select Doggo")
        harness.press("Delete User")
        harness.waitFor("Send Code")
        harness.press("Send Code")
        harness.waitFor("Deletion Code:")
        // XYZ fails the format check before any code is compared.
        harness.type("XYZ")
        harness.press("Delete User")
        harness.waitFor("Invalid code. Please check your code again.", 5)
        // deletionCode is a plain string, while the other codes hold theirs in code.
        val code = synchronized(state) { user.deletionCode!! }
        harness.type(if (code == "000000") "000001" else "000000")
        harness.press("Delete User")
        harness.waitFor(harness.onGame { assets.copy.deleteUserIncorrectCode })
        harness.type(code)
        harness.press("Delete User")
        harness.waitFor(harness.onGame { assets.copy.deleteUserSuccessDescription })
        // Deletion removes the server user, and returning to the start clears the saved user name.
        assertNull(synchronized(state) { state.user("erin") })
        harness.press("Back")
        harness.waitFor("Start")
        assertNull(harness.onGame { localFile.username })
    }

    @Test
    fun deleteAnUnverifiedUserByTypingDelete() {
        synchronized(state) { state.addUser("frank") }
        harness.logIn("frank", "secret1")
        harness.waitFor("Select Doggo")
        harness.press("Delete User")
        harness.waitFor("Type delete in the text box to continue.")
        // Any word other than delete is refused.
        harness.type("remove")
        harness.press("Delete User")
        harness.waitFor("Text box does not contain \"delete\".", 5)
        // Spaces around delete are still accepted.
        harness.type(" delete ")
        harness.press("Delete User")
        harness.waitFor(harness.onGame { assets.copy.deleteUserSuccessDescription })
        assertNull(synchronized(state) { state.user("frank") })
        harness.press("Back")
        harness.waitFor("Start")
        // Both the saved user name and the password are cleared.
        assertNull(harness.onGame { localFile.username ?: localFile.password })
    }

    @Test
    fun logOutFromTheDeadMenu() {
        harness.createPlayer("Rex")
        harness.enterTower()
        // 10_000 damage takes the player to zero, which opens the dead menu.
        harness.onGame { harness.play.player.takeDamage(10_000, harness.play) }
        harness.waitFor("Rage Quit?")
        harness.press("Rage Quit?")
        harness.waitFor("Start")
        // Polled until the web socket is closed and the logged-in flag is cleared.
        harness.waitUntil("logged out") { !webSocketClient.isActive() && !GlobalState.isLoggedIn }
    }
}
