/*
 * Holds one lazily created, process-wide manager whose start call creates the Migrator.
 */
package app.migrate

import android.content.Context

class MigrationManager private constructor() {

    /**
     * Reading this before start has run throws UninitializedPropertyAccessException.
     */
    lateinit var migrator: Migrator

    fun start(context: Context) {
        migrator = Migrator(context)
    }

    companion object {
        private val lazyInstance = lazy { createInstance() }
        fun getInstance(): MigrationManager = lazyInstance.value

        private fun createInstance() = MigrationManager()
    }

}
