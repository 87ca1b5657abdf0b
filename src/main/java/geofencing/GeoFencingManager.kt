package geofencing

/**
 * The geofencing manager of the apl_fence plugin; its name heads the plugin's geofencing log tags.
 */
class GeoFencingManager
