/*
 * Turns two local-only test settings into a shared entity that records which cloud HTTP error to
 * mock and of what kind. A worker queries both settings as a pair, and collectLatest restarts its
 * block whenever either value changes. While the place is anything but NONE, the block creates one
 * shared entity holding the pair, then suspends until that restart or worker shutdown. Its finally
 * block then queues deletion of that same entity.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.exists
import fleet.ai.cloud.common.MockedCloudHttpErrorKind
import fleet.ai.cloud.common.MockedCloudHttpErrorPlace
import fleet.ai.cloud.common.SharedMockedClientErrorStateEntity
import fleet.ai.frontend.queueImmediateChange
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.frontend.settings.queryFrontendSettings
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.kernel.shared
import fleet.util.enumSetOf
import kotlinx.coroutines.awaitCancellation

@Deprecated(
    "Use the version from the common cloud module directly",
    ReplaceWith("MockedCloudHttpErrorPlace", "fleet.ai.cloud.common.MockedCloudHttpErrorPlace"),
)
typealias MockedCloudHttpErrorPlace = fleet.ai.cloud.common.MockedCloudHttpErrorPlace

@Deprecated(
    "Use the version from the common cloud module directly",
    ReplaceWith("MockedCloudHttpErrorKind", "fleet.ai.cloud.common.MockedCloudHttpErrorKind"),
)
typealias MockedCloudHttpErrorKind = fleet.ai.cloud.common.MockedCloudHttpErrorKind

/**
 * Defaults to NONE, the value for which the worker publishes no entity. Stored only in the LOCAL
 * settings location.
 */
private val TestMockedCloudHttpErrorPlace: SettingsKey<MockedCloudHttpErrorPlace> = SettingsKey(
    "grazie.test.error.place",
    MockedCloudHttpErrorPlace.NONE,
    MockedCloudHttpErrorPlace.serializer(),
    true,
    locations = enumSetOf(SettingsLocation.LOCAL),
)
/**
 * The InternalServerError default is only published once a place other than NONE is set.
 */
private val TestMockedCloudHttpErrorKind: SettingsKey<MockedCloudHttpErrorKind> = SettingsKey(
    "grazie.test.error.kind",
    MockedCloudHttpErrorKind.InternalServerError,
    MockedCloudHttpErrorKind.serializer(),
    true,
    locations = enumSetOf(SettingsLocation.LOCAL),
)

fun ContributionScope.registerMockedCloudErrorWorker() {
    worker {
        query {
            // Pairing both settings means a change to either cancels the running block and
            // restarts it with the new pair.
            queryFrontendSettings(TestMockedCloudHttpErrorPlace) to queryFrontendSettings(TestMockedCloudHttpErrorKind)
        }.collectLatest { (place, kind) ->
            if (place != MockedCloudHttpErrorPlace.NONE) {
                // Publish the mocked error state for as long as the setting stays unchanged
                val entity = change {
                    shared {
                        new(SharedMockedClientErrorStateEntity) { builder ->
                            builder.set(SharedMockedClientErrorStateEntity.Place, place)
                            builder.set(SharedMockedClientErrorStateEntity.Kind, kind)
                        }
                    }
                }
                try {
                    // Keeps the entity alive until this block is cancelled.
                    awaitCancellation()
                }
                finally {
                    queueImmediateChange {
                        shared {
                            // Throws IllegalStateException if the entity was already removed by
                            // other code.
                            check(entity.exists())
                            delete(entity)
                        }
                    }
                }
            }
        }
    }
}
