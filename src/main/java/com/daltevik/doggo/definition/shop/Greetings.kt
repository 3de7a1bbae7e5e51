/*
 * Wraps a single list of greeting strings in a data class.
 */
package com.daltevik.doggo.definition.shop

data class Greetings(val greetings: List<String>)
