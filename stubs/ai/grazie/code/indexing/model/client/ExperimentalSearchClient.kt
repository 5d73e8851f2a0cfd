// Stand-in for the AI code index service's client: the indexes of the service and the snapshots an index holds.
package ai.grazie.code.indexing.model.client

import ai.grazie.code.indexing.model.IndexDescriptor
import ai.grazie.code.indexing.model.snapshot.SnapshotMetadata

interface ExperimentalSearchClient {
  suspend fun getIndexDescriptors(): Set<IndexDescriptor>

  suspend fun getSnapshots(indexDescriptor: IndexDescriptor): List<SnapshotMetadata>
}
