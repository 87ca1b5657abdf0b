package app.migrate

/**
 * defaultValue is untyped and nullable, so readers must cast it themselves.
 */
data class MigrateData(
    val oriKey: String,
    val migrateKey: String,
    val spName: String,
    val defaultValue: Any?
)
