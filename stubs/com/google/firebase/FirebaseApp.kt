// A stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common), which no registry serves.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor() {
    companion object {
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? = FirebaseApp()
    }
}
