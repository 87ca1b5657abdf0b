package jp.obvanex.sdk.android.v2.appinformation

/**
 * App version code (as text) and package name.
 */
internal interface IPackageMgr {
    val version: String
    val bundleName: String
}
