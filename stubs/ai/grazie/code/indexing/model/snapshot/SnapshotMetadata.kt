// Stand-in for the AI code index service's model: a snapshot that an index holds.
package ai.grazie.code.indexing.model.snapshot

import kotlinx.serialization.Serializable

@Serializable
data class SnapshotMetadata(val snapshot: Snapshot)
