package com.google.firebase.crashlytics.internal.common

/** Value object that stores the Firebase Installation Id and token. */
internal data class FirebaseInstallationId(val fid: String?, val authToken: String?)
