/*
 * IAudio holding the type of one audio output device as a string.
 */
package jp.obvanex.sdk.android.v2.device

internal class Audio(override val value: String) : IAudio
