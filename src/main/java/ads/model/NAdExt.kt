/*
 * Holds the Platform value that each ad subtype exposes as its optional ext.
 */
package ads.model

data class NAdExt(val platform: Platform)
