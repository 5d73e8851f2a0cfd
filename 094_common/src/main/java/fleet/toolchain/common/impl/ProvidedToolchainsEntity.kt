/*
 * Stores, as a durable entity, the toolchain descriptions that one provider supplied, tagged with
 * the provider id and the toolchain kind. Lookups go through the companion attributes: the kind is
 * indexed directly, and two composite keys each pair a UID with either the provider id or the
 * kind.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKind
import fleet.util.UID
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.PairSerializer

data class ProvidedToolchainsEntity(override val eid: EID) : Entity {
  val providerId by ProviderId
  val toolchains by Toolchains
  val kind by Kind

  companion object :
    DurableEntityType<ProvidedToolchainsEntity>(ProvidedToolchainsEntity::class, 2, ::ProvidedToolchainsEntity) {

    /**
     * Owner is a required reference kept internal, and the class exposes no property for it.
     */
    internal val Owner = requiredRef<Entity>("owner")

    val ProviderId = requiredValue<ToolchainProviderId>("providerId", ToolchainProviderId.serializer())

    val Kind = requiredValue<ToolchainKind>("kind", ToolchainKind.serializer(), Indexing.INDEXED)

    /**
     * Unique, so at most one entity can hold a given pair of UID and provider id.
     */
    val providerIndex = requiredValue<Pair<UID, ToolchainProviderId>>(
      "providerIndex",
      PairSerializer(UID.serializer(), ToolchainProviderId.serializer()),
      Indexing.UNIQUE
    )

    /**
     * Only indexed, so many entities can share a pair of UID and kind.
     */
    val kindIndex = requiredValue<Pair<UID, ToolchainKind>>(
      "kindIndex",
      PairSerializer(UID.serializer(), ToolchainKind.serializer()),
      Indexing.INDEXED
    )

    val Toolchains = requiredValue<List<ToolchainDescription>>(
      "toolchains", ListSerializer(
        ToolchainDescription.serializer()
      )
    )
  }
}
