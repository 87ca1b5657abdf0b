/*
 * Immutable video banner payload of open method, video markup string, tracking events and optional
 * resources, with value equality across all four fields.
 */
package ad.resource

import ads.model.NResources
import ads.model.NEvent as TrackingEvent
import kind.OpenMethod

class BannerVideoAdResource constructor(
	val openMethod: OpenMethod,
	val videoAdm: String,
	private val event: List<TrackingEvent>,
	val resources: List<NResources>?,
) : AdResource() {
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is BannerVideoAdResource) return false
		
		if (openMethod != other.openMethod) return false
		if (videoAdm != other.videoAdm) return false
		// Events must match in order as well as in content.
		if (event != other.event) return false
		if (resources != other.resources) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		var result = openMethod.hashCode()
		result = 31 * result + videoAdm.hashCode()
		result = 31 * result + event.hashCode()
		// Null resources contribute 0 and an empty list contributes 1, so null and empty differ in
		// both equals and hash.
		result = 31 * result + (resources?.hashCode() ?: 0)
		return result
	}
	
	override fun toString(): String {
		return "SydadorBannerVideoAdResource(openMethod=$openMethod, videoAdm=$videoAdm, event=$event, resources=$resources)"
	}
}
