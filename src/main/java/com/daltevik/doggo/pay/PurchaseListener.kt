/*
 * Receives purchase outcomes forwarded by DoggoPurchaseManager: cancel, error message, or
 * transaction.
 */
package com.daltevik.doggo.pay

import com.badlogic.gdx.pay.Transaction

interface PurchaseListener {
    fun cancel()

    fun error(message: String)

    fun handleTransaction(transaction: Transaction?)
}
