/*
 * Stand-in for the Firebase Analytics Kotlin entry (see FirebaseAnalytics): Firebase.analytics is
 * the process's one instance.
 */
package com.google.firebase.analytics

import com.google.firebase.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.instance()
