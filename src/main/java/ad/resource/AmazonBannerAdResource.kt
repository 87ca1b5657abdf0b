/*
 * Wraps one banner's HTML markup as an immutable value: two instances are equal and hash alike
 * exactly when their HTML strings match.
 */
package ad.resource

class AmazonBannerAdResource(private val html:String): AdResource() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AmazonBannerAdResource) return false

        if (html != other.html) return false

        return true
    }

    override fun hashCode(): Int {
        return html.hashCode()
    }

    override fun toString(): String {
        return "AmazonBannerAdResource(html=$html)"
    }
}
