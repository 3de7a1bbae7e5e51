/*
 * Checks the name and password format rules with one sample for each outcome.
 */
package com.daltevik.doggo.common.api.game.definitions.regex

import org.junit.Assert.assertEquals
import org.junit.Test

class FormatCheckersTest {
    @Test
    fun namesAreCheckedForLengthBeforeCharacters() {
        assertEquals(NameStatus.GOOD, checkName("good_Doggo7"))
        // "a!" is both too short and has an invalid character, yet TOO_SHORT is reported, so
        // length is checked first.
        assertEquals(NameStatus.TOO_SHORT, checkName("a!"))
        assertEquals(NameStatus.TOO_LONG, checkName("a".repeat(maxNameLength + 1)))
        assertEquals(NameStatus.CONTAINS_INVALID_CHAR, checkName("bad doggo"))
    }

    @Test
    fun passwordsAreCheckedForLengthOnly() {
        // A space and "!" pass in a password, which shows only length is checked.
        assertEquals(PasswordStatus.GOOD, checkPassword("any pass!"))
        assertEquals(PasswordStatus.TOO_SHORT, checkPassword("12345"))
        assertEquals(PasswordStatus.TOO_LONG, checkPassword("p".repeat(maxPasswordLength + 1)))
    }
}
