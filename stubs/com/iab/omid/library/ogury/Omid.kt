/*
 * Stand-in for the IAB Open Measurement SDK as built for Ogury (com.iab.omid.library.ogury; not served by
 * Maven Central). Only the member OguryTokenProvider reads.
 */
package com.iab.omid.library.ogury

/**
 * OM SDK entry: a = its version.
 */
object Omid {
    @JvmField
    val a: String = "1.4.12-Ogury"
}
