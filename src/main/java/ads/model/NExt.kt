/*
 * Groups a list of NResources; it serves as the optional ext of the video and ext assets.
 */
package ads.model

data class NExt (val ext: List<NResources>)
