package app.loader

import ads.model.Device

/**
 * Blocks the calling thread until a Device is built, so callers choose which thread runs it.
 */
interface DeviceLoader {
    // Synchronously load contents
    fun load(): Device
}
