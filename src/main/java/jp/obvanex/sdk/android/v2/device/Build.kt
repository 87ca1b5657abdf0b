package jp.obvanex.sdk.android.v2.device

/**
 * 端末情報
 */
internal class Build(
    override val deviceBrand: String,
    override val osVersion: String,
    override val language: String,
    override val deviceName: String
) : IBuild
