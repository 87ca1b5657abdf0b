/*
 * Mutable native ad payload that is filled in field by field after construction. Equality, hashing
 * and text output cover all ten fields, and the nullable ones may stay unset.
 */
package ad.resource

import ads.model.NResources
import ads.response.NativeLayoutSpec
import kind.OpenMethod

class NativeAdResource : AdResource() {
	/**
	 * Must be assigned before equals, hashCode or toString runs, because each reads it and an
	 * unset lateinit throws UninitializedPropertyAccessException; equals also reads the other
	 * instance's value.
	 */
	lateinit var openMethod: OpenMethod
	var titleText: String? = null
	var advertiserText: String? = null
	var mainImageUrl: String? = null
	var videoAdm: String? = null
	var optoutUrl: String? = null
	var clickUrl: String? = null
	var resources: List<NResources>? = null
	var layout: NativeLayoutSpec? = null
	var adType: String? = null

	/**
	 * Every field is a var, so changing one after the object is stored in a hash-based set or map
	 * leaves it under a stale hash.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is NativeAdResource) return false

		if (openMethod != other.openMethod) return false
		if (titleText != other.titleText) return false
		if (advertiserText != other.advertiserText) return false
		if (mainImageUrl != other.mainImageUrl) return false
		if (videoAdm != other.videoAdm) return false
		if (optoutUrl != other.optoutUrl) return false
		if (clickUrl != other.clickUrl) return false
		if (resources != other.resources) return false
		if (layout != other.layout) return false
		if (adType != other.adType) return false

		return true
	}

	override fun hashCode(): Int {
		// Null fields contribute 0, so an instance with only openMethod set hashes to that value
		// times 31 to the ninth power, wrapping on overflow.
		var result = openMethod.hashCode()
		result = 31 * result + (titleText?.hashCode() ?: 0)
		result = 31 * result + (advertiserText?.hashCode() ?: 0)
		result = 31 * result + (mainImageUrl?.hashCode() ?: 0)
		result = 31 * result + (videoAdm?.hashCode() ?: 0)
		result = 31 * result + (optoutUrl?.hashCode() ?: 0)
		result = 31 * result + (clickUrl?.hashCode() ?: 0)
		result = 31 * result + (resources?.hashCode() ?: 0)
		result = 31 * result + (layout?.hashCode() ?: 0)
		result = 31 * result + (adType?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "SydadorNativeAdResource(" +
				"openMethod=$openMethod, " +
				"titleText=$titleText, " +
				"advertiserText=$advertiserText, " +
				"mainImageUrl=$mainImageUrl, " +
				"videoAdm=$videoAdm, " +
				"optoutUrl=$optoutUrl, " +
				"clickUrl=$clickUrl, " +
				"resources=$resources, " +
				"layout=$layout, " +
				"adType=$adType" +
				")"
	}


}
