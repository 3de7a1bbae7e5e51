package com.daltevik.doggo.common.api

/**
 * Lowercase words a doggo name may not contain, matched as substrings of the lowercased name.
 */
val inappropriateWords: Iterable<String> = listOf(
    "fuck", "shit", "bitch", "cunt", "dick", "cock", "pussy", "whore", "slut",
    "bastard", "asshole", "penis", "vagina", "nazi", "rape"
)
