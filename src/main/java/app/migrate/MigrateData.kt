package app.migrate

/**
 * default is untyped and nullable, so readers must cast it themselves.
 */
data class MigrateData(
    val oriKey: String,
    val migrateKey: String,
    val spName: String,
    val default: Any?
)
