/*
 * Groups five named lists of greeting strings into one value.
 */
package com.daltevik.doggo.definition.shop

data class AllGreetings(
    val bernard: List<String>,
    val maya: List<String>,
    val start: List<String>,
    val reika: List<String>,
    val entrance: List<String>,
)
