/*
 * Joins a lowercased username and a doggo name with '#', so ('Alpha', 'Rex') gives 'alpha#Rex',
 * and splits such a key at its first '#'.
 */
@file:JvmName("UserDoggoNameKt")

package com.daltevik.doggo.common.api.game.definitions

private const val delimiter = '#'

fun toUserDoggoName(username: String, doggoName: String)
        = username.lowercase() + delimiter + doggoName

/**
 * Throws when no '#' is present, because indexOf returns -1.
 */
fun usernameFromUserDoggoName(userDoggoName: String)
        = userDoggoName.substring(0, userDoggoName.indexOf(delimiter))

fun doggoFromUserDoggoName(userDoggoName: String)
        = userDoggoName.substring(userDoggoName.indexOf(delimiter) + 1)
