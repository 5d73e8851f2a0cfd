package fleet.plugins.smartMode.common.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

/**
 * How a document of one media type gets a project root of its own: the backend label and the
 * configurator of that root, and who hears of a file changed under it.
 */
data class AdhocProjectConfiguration(override val eid: EID) : Entity {
  val mediaType: MediaType by MediaTypeAttr
  val backendLabel: String by BackendLabelAttr
  val configuratorId: ConfiguratorId by ConfiguratorIdAttr
  val updateListener: ((FileAddress, SharedProjectRootEntity) -> Unit)? by UpdateListenerAttr

  companion object : DurableEntityType<AdhocProjectConfiguration>(AdhocProjectConfiguration::class, ::AdhocProjectConfiguration) {
    val MediaTypeAttr = requiredValue("mediaType", MediaType.serializer(), Indexing.UNIQUE)
    val BackendLabelAttr = requiredValue("backendLabel", String.serializer())
    val ConfiguratorIdAttr = requiredValue("configuratorId", ConfiguratorId.serializer())
    val UpdateListenerAttr = optionalTransient<(FileAddress, SharedProjectRootEntity) -> Unit>("updateListener")
  }
}
