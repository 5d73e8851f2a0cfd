/*
 * Durable database entity that binds a toolchain key to either a host's service provider or a
 * shared project root, along with a ruleset and its currently active rules. Both lookups query the
 * bound-entity reference, and the boundEntity accessor turns that raw reference back into a typed
 * HostOrRoot.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.getRequired

import fleet.api.HostId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.common.topology.ServiceProviderEntity
import fleet.kernel.DurableEntityType
import fleet.toolchain.protocol.ToolchainKey
import fleet.util.UID

import kotlinx.serialization.builtins.PairSerializer

data class ActiveToolchainBindEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<ActiveToolchainBindEntity>(ActiveToolchainBindEntity::class, ::ActiveToolchainBindEntity) {
    val key = requiredValue("key", ToolchainKey.serializer(), Indexing.INDEXED)

    internal val BoundEntity = requiredRef<Entity>("boundEntity")
    /**
     * Uniquely indexed key and UID pair, so no two bind entities may share the same combination.
     */
    val index = requiredValue("index", PairSerializer(ToolchainKey.serializer(), UID.serializer()), Indexing.UNIQUE)

    val Ruleset = requiredRef<ToolchainRulesetEntity>("ruleset")
    val ActiveRules = manyRef<ToolchainRule>("activeRules")

    fun byProjectRoot(root: SharedProjectRootEntity): Set<ActiveToolchainBindEntity> {
      return entities(BoundEntity, root)
    }

    fun byHost(host: HostId): Set<ActiveToolchainBindEntity> {
      // An unknown host gives an empty set instead of failing; otherwise binds pointing at the
      // host's provider entity are returned.
      val hostEntity = Host.lookup(host) ?: return emptySet()
      return entities(BoundEntity, hostEntity.provider)
    }
  }

  val key by Companion.key
  val ruleset by Companion.Ruleset
  val activeRules by Companion.ActiveRules
  /**
   * A reference to anything other than a provider or project root throws on read.
   */
  val boundEntity: HostOrRoot
    get() =
      when (val e = getRequired(BoundEntity)) {
        is ServiceProviderEntity -> HostOrRoot.Host(e)
        is SharedProjectRootEntity -> HostOrRoot.Root(e)
        else -> error("Unknown bound entity type: $e")
      }
}
