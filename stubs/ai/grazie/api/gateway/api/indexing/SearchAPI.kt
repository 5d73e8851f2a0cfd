// Stand-in for the AI cloud client library: the endpoints of the code index service and what each takes and answers.
package ai.grazie.api.gateway.api.indexing

import ai.grazie.client.common.cloud.CloudAPI
import ai.grazie.code.indexing.model.IndexAlias
import ai.grazie.code.indexing.model.IndexDescriptor
import ai.grazie.code.indexing.model.search.IndexedRepository
import ai.grazie.code.indexing.model.search.SearchResultWithType
import ai.grazie.code.indexing.model.snapshot.Snapshot
import ai.grazie.code.indexing.model.snapshot.SnapshotMetadata
import ai.grazie.model.cloud.paging.IterablePage
import ai.grazie.model.cloud.paging.IterableWithNext
import kotlinx.serialization.Serializable

object SearchAPI {
  object Descriptor {
    object GetIndexDescriptors : CloudAPI {
      override val path: String = "indexing/descriptors"

      @Serializable
      data class Response(val descriptors: Set<IndexDescriptor>)
    }
  }

  object Snapshots {
    object GetSnapshots : CloudAPI {
      override val path: String = "indexing/snapshots"

      @Serializable
      data class Request(val indexDescriptor: IndexDescriptor)

      @Serializable
      data class Response(val snapshots: List<SnapshotMetadata>)
    }
  }

  object SearchByDescriptor : CloudAPI {
    override val path: String = "indexing/search"

    @Serializable
    data class Request(
      val text: String,
      val snapshot: Snapshot,
      val maxResults: Int,
      val minScore: Double,
      val indexDescriptor: IndexDescriptor,
      val pathFilter: String?,
    )

    @Serializable
    data class Response(val res: List<SearchResultWithType>)
  }

  object Repository {
    object GetRepositories : CloudAPI {
      override val path: String = "indexing/repositories"

      @Serializable
      data class Request(val repos: IterablePage<String>, val query: String?, val index: IndexAlias)

      @Serializable
      data class Response(val indexedRepositories: IterableWithNext<IndexedRepository>)
    }
  }
}
