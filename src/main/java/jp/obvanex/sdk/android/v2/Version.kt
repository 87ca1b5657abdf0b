/*
 * Holds a major.minor.patch version with an optional pre-release tag; the constructor is private,
 * so within this code the companion's ZERO is the only instance, built from the defaults.
 */
package jp.obvanex.sdk.android.v2

class Version private constructor(val major: Int = 2, val minor: Int = 0, val patch: Int = 1, val preRelease: String = "") {
    companion object {
        val ZERO = Version()
    }
    override fun equals(other: Any?): Boolean {
        // Equal when all four fields match, the same fields that hashCode combines.
        return this === other || (other is Version && major == other.major && minor == other.minor && patch == other.patch && preRelease == other.preRelease)
    }

    override fun hashCode(): Int {
        var result = major.hashCode()
        result = 31 * result + minor.hashCode()
        result = 31 * result + patch.hashCode()
        result = 31 * result + preRelease.hashCode()
        return result

    }

    override fun toString(): String {
        // A non-empty tag gets a leading hyphen, as in 2.0.1-beta; an empty tag gives 2.0.1.
        return String.format("%s.%s.%s%s", major, minor, patch, if(preRelease == "") preRelease else "-${preRelease}")
    }
}
