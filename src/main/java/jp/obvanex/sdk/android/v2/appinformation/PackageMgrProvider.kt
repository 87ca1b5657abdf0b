/*
 * Reads the running app's version code and package name once, when the object is built, from the
 * Android package manager and exposes them as a PackageMgr. If the package lookup fails, the
 * version stays at "0". The package name is still taken from the context in that case.
 */
package jp.obvanex.sdk.android.v2.appinformation

import android.annotation.TargetApi
import android.content.pm.PackageManager
import android.os.Build

import jp.obvanex.sdk.android.v2.IContextWrapper
import jp.obvanex.sdk.android.v2.Logger

@TargetApi(Build.VERSION_CODES.P)
internal class PackageMgrProvider(contextWrapper: IContextWrapper) {

    private var version: String = "0"
    private var bundleName = ""

    val packageMgr: IPackageMgr

    init {
        val packageManager = contextWrapper.getContext().packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(contextWrapper.getContext().packageName, 0)
            // longVersionCode exists only from API 28, so older devices fall back to the int
            // versionCode.
            version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toString()
            } else {
                packageInfo.versionCode.toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logError("Failed to find packages.", e)
        }
        bundleName = contextWrapper.getContext().packageName
        packageMgr = PackageMgr(version = version, bundleName = bundleName)
    }
}
