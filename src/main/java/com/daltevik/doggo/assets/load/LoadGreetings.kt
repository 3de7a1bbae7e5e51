/*
 * Loads five greeting JSON files and passes them positionally to AllGreetings, so the order must
 * match its constructor.
 */
package com.daltevik.doggo.assets.load

import com.daltevik.doggo.definition.shop.AllGreetings

fun LoadAssets.greetings(): AllGreetings = AllGreetings(
    loadGreeting("json/bernardGreetings.json"),
    loadGreeting("json/mayaGreetings.json"),
    loadGreeting("json/startGreetings.json"),
    loadGreeting("json/reikaGreetings.json"),
    loadGreeting("json/entranceGreetings.json")
)
