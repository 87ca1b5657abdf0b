/*
 * Immutable IPackageMgr holding a version string and package name as given.
 */
package jp.obvanex.sdk.android.v2.appinformation

internal class PackageMgr(
    override val version: String,
    override val bundleName: String
) : IPackageMgr
