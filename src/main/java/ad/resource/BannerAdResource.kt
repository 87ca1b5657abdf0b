/*
 * Immutable banner payload holding an open method, HTML, tracking events and optional extra
 * resources, with value equality across all four.
 */
package ad.resource

import ads.model.NResources
import ads.model.NEvent as TrackingEvent
import kind.OpenMethod

class BannerAdResource constructor(
	val openMethod: OpenMethod,
	val html: String,
	private val event: List<TrackingEvent>,
	private val resources: List<NResources>?,
) : AdResource() {
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is BannerAdResource) return false
		
		if (openMethod != other.openMethod) return false
		if (html != other.html) return false
		// List equality is ordered, so the same events in a different order make two resources
		// unequal.
		if (event != other.event) return false
		if (resources != other.resources) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		var result = openMethod.hashCode()
		result = 31 * result + html.hashCode()
		result = 31 * result + event.hashCode()
		// A null resources list hashes as 0 and is unequal to an empty list, which hashes as 1.
		result = 31 * result + (resources?.hashCode() ?: 0)
		return result
	}
	
	override fun toString(): String {
		return "SydadorBannerAdResource(openMethod=$openMethod, html=$html, event=$event, resources=$resources)"
	}
	
	
}
