// Stand-in for the host's toolchain providers: one provider of toolchains of a kind, by its id.
package fleet.toolchain.workspace.impl.provider

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.protocol.ToolchainKind

data class ToolchainProviderEntity(override val eid: EID) : Entity {
  val id: ToolchainProviderId by Id
  val kind: ToolchainKind by Kind

  companion object : EntityType<ToolchainProviderEntity>(ToolchainProviderEntity::class, ::ToolchainProviderEntity) {
    val Id = requiredValue("id", ToolchainProviderId.serializer(), Indexing.UNIQUE)
    val Kind = requiredValue("kind", ToolchainKind.serializer(), Indexing.INDEXED)
  }
}
