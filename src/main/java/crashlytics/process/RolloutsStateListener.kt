/*
 * Listens for rollouts state changes and copies each assignment into user metadata, then logs a
 * debug line.
 */
package crashlytics.process

import crashlytics.rollouts.RolloutsState
import crashlytics.rollouts.RolloutsStateSubscriber
import event.RolloutAssignment
import event.UserMetadata

/**
 * Propagates rollouts state changes to the Crashlytics user metadata.
 */
internal class RolloutsStateListener(private val userMetadata: UserMetadata) : RolloutsStateSubscriber {
    override fun onRolloutsStateChanged(rolloutsState: RolloutsState) {
        // Rebuilds each assignment field by field as a RolloutAssignment, so an empty state yields
        // an empty list.
        val assignments = rolloutsState.rolloutAssignments.map {
            RolloutAssignment.create(
                it.rolloutId, it.variantId, it.parameterKey,
                it.parameterValue, it.templateVersion
            )
        }
        // The whole mapped list is passed on every change, not only the assignments that differ.
        userMetadata.setRolloutAssignments(assignments)

        Logger.getLogger().debug("Updated Crashlytics Rollout State")
    }
}
