/*
 * Holds the app version and package name read from an IPackageMgr.
 */
package jp.obvanex.sdk.android.v2.appinformation

internal class AppInformation(
    private val sdkVersion: String,
    packageMgr: IPackageMgr
) {

    val version: String = packageMgr.version
    val bundleName: String = packageMgr.bundleName

}
