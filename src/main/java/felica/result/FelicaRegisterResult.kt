package felica.result

/**
 * Outcome of the points FeliCa registration check: registered, not registered, or unknown (the
 * chip could not be read).
 */
enum class FelicaRegisterResult {
    FELICA_REGISTERED,
    FELICA_NONREGISTERED,
    FELICA_UNDERFIND
}
