/*
 * Receives restore results forwarded by DoggoPurchaseManager: restored transactions or an error
 * message.
 */
package com.daltevik.doggo.pay

import com.badlogic.gdx.pay.Transaction

interface RestoreListener {
    fun error(message: String)

    fun restored(transactions: Array<out Transaction>)
}
