/*
 * Sealed base type for the ad payload variants, so a when expression over it can be exhaustive.
 */
package ad.resource

sealed class AdResource
