/*
 * Watches active non-optional toolchain bindings and keeps one shared missing-toolchain
 * notification payload per binding key in step with them. A reactive query groups the bindings by
 * key, and the map step keeps the root bindings whose toolchains are missing. launchOnEach then
 * creates or deletes the payload whenever a key's result changes.
 */
package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.kernel.change
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.kernel.rete.queryMany
import fleet.kernel.shared
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.ProvidedToolchainsEntity
import fleet.toolchain.common.impl.SharedMissingToolchainNotificationPayloadEntity
import fleet.toolchain.common.impl.getDurableId
import fleet.toolchain.workspace.impl.provider.ToolchainProviderEntity
import fleet.util.logging.KLoggers

private val logger by lazy { KLoggers.logger(ToolchainProviderEntity::class) }

internal suspend fun missingToolchainWorker() {
  // Only root-bound bindings can count as missing. If no provider of the ruleset's kind exists,
  // all() is vacuously true, so the binding counts as missing. A provider with no
  // ProvidedToolchainsEntity row makes the check false.
  queryMany {
    ActiveToolchainBindEntity.all()
      .filter { !it.ruleset.optional }
      .groupBy { it.key }.entries
  }.map { (key, binds) ->
    // a root binding is missing its toolchain when every provider of its kind reported an empty toolchain list
    key to binds.filter { bind ->
      when (val owner = bind.boundEntity) {
        is HostOrRoot.Root -> entities(ToolchainProviderEntity.Kind, bind.ruleset.kind)
          .all { provider ->
            entity(ProvidedToolchainsEntity.providerIndex, owner.getDurableId() to provider.id)?.toolchains?.isEmpty() == true
          }
        else -> false
      }
    }
  }.launchOnEach { (key, projectsWithoutToolchain) ->
    logger.debug { "Got new value ${projectsWithoutToolchain.size} for meta key $key" }
    if (projectsWithoutToolchain.isNotEmpty()) {
      change {
        shared {
          // This existence check keeps one payload per key, so later non-empty results neither
          // duplicate nor replace the first triggering binding.
          if (entity(SharedMissingToolchainNotificationPayloadEntity.ToolchainKeyAttr, key) == null) {
            SharedMissingToolchainNotificationPayloadEntity.new {
              it[SharedMissingToolchainNotificationPayloadEntity.ToolchainKeyAttr] = key
              it[SharedMissingToolchainNotificationPayloadEntity.TriggeredBindingAttr] = projectsWithoutToolchain.first()
            }
          }
        }
      }
    }
    else {
      // This lookup runs outside change, and an empty result removes any payload left from an
      // earlier non-empty result.
      val entity = entity(SharedMissingToolchainNotificationPayloadEntity.ToolchainKeyAttr, key)
      if (entity != null) {
        logger.debug { "Dropping outdated notification for meta key $key" }
        change {
          shared {
            delete(entity)
          }
        }
      }
    }
  }
}
