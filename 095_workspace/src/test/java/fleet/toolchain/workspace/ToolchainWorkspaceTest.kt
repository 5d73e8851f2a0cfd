/*
 * Tests toolchain binding in a workspace. withRoot makes an active shared project root that lists
 * the test configurator, runs a test with a PluginHost as receiver, then stops the host and
 * deletes every entity made for the test's key and kind, the root included. Binding wraps one
 * bindToolchain call as a plug-in, and runUntilIdle lets a load take full effect before the test
 * checks the database. The tests check that binding a key is idempotent while binding it with
 * another kind fails, that a root is bound when any condition holds, and that a bound root raises
 * a missing-toolchain payload until a provider reports a toolchain.
 */
package fleet.toolchain.workspace

import com.jetbrains.rhizomedb.get
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.runUntilIdle
import fleet.kernel.shared
import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.ProvidedToolchainsEntity
import fleet.toolchain.common.impl.SharedMissingToolchainNotificationPayloadEntity
import fleet.toolchain.common.impl.ToolchainRule
import fleet.toolchain.common.impl.ToolchainRulesetEntity
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind
import fleet.toolchain.workspace.api.bindToolchain
import fleet.toolchain.workspace.impl.binding.ConfiguratorRuleConditionEntity
import fleet.toolchain.workspace.impl.binding.ToolchainWorkspacePlugin
import fleet.toolchain.workspace.impl.provider.ToolchainProviderEntity
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class ToolchainWorkspaceTest {
  private val key = ToolchainKey("test.toolchain.sdk")
  private val kind = ToolchainKind("test.toolchain.Sdk")
  private val configurator = ConfiguratorId("test.toolchain.configurator")

  /**
   * Each instance gets its own anonymous key, so several bindings can be loaded into one host.
   */
  private class Binding(val bind: ContributionScope.() -> Unit) : Plugin<Unit> {
    override val key: Plugin.Key<Unit> = object : Plugin.Key<Unit> {}
    override fun ContributionScope.load(pluginScope: PluginScope) = bind()
  }

  /**
   * Only rulesets for this test's key, so entities from other tests are not counted or deleted.
   */
  private fun rulesets() = ToolchainRulesetEntity.all().filter { it.key == key }

  /** Runs [test] with an active project root opened with [configurator], then deletes all that it and the test made. */
  private fun withRoot(test: suspend PluginHost.(SharedProjectRootEntity) -> Unit) = runBlocking {
    val host = PluginHost()
    val root = change {
      shared {
        new(SharedProjectRootEntity) {
          it[SharedProjectRootEntity.idAttr] = ProjectRootId(UID.random())
          it[SharedProjectRootEntity.fileAddressAttr] = FileAddress(HostId(UID.random()), ProtocolPath(Root.Unix, listOf("toolchain-test")))
          it[SharedProjectRootEntity.activeAttr] = true
        }.also { it.add(SharedProjectRootEntity.configuratorsAttr, configurator) }
      }
    }
    try {
      host.test(root)
    }
    finally {
      // The host stops first, so its plug-ins and workers are no longer running when the entities
      // are deleted.
      host.stop()
      change {
        // Rules are collected first because their conditions are found through them; all listed
        // entities are then deleted in one change.
        val rules = ToolchainRule.all().filter { it.ruleset.key == key }
        (ConfiguratorRuleConditionEntity.all().filter { it[ConfiguratorRuleConditionEntity.ruleAttr] in rules } +
         SharedMissingToolchainNotificationPayloadEntity.all().filter { it.toolchainKey == key } +
         ActiveToolchainBindEntity.all().filter { it.key == key } + rules + rulesets() +
         ProvidedToolchainsEntity.all().filter { it.kind == kind } + ToolchainProviderEntity.all().filter { it.kind == kind } +
         root).forEach { it.delete() }
      }
    }
  }

  @Test
  fun `binding a key twice keeps one ruleset, and binding it with another kind fails`() = withRoot {
    runUntilIdle { load(Binding { bindToolchain(key, kind) { configurator(configurator) } }) }
    runUntilIdle { load(Binding { bindToolchain(key, kind) { configurator(configurator) } }) }
    // Loading the same binding twice still leaves one ruleset for the key.
    assertEquals(1, rulesets().size)
    val failure = assertFailsWith<IllegalArgumentException> {
      // Not wrapped in runUntilIdle: the clash of kinds makes load throw directly.
      load(Binding { bindToolchain(key, ToolchainKind("test.toolchain.Other")) {} })
    }
    assertTrue(failure.message!!.startsWith("Cannot bind"), failure.message)
  }

  @Test
  fun `a root is bound while one condition of its rule holds, and not while none does`() = withRoot { root ->
    load(ToolchainWorkspacePlugin())
    // Two conditions on the same configurator: one never holds, the other holds only for this
    // root; one that holds is enough.
    runUntilIdle { load(Binding { bindToolchain(key, kind) { configurator(configurator) { false }; configurator(configurator) { it == root } } }) }
    // Exactly one binding for the key, and it is to this root.
    assertEquals(listOf(root), ActiveToolchainBindEntity.byProjectRoot(root).filter { it.key == key }.map { (it.boundEntity as fleet.toolchain.common.impl.HostOrRoot.Root).root })

    val otherKey = ToolchainKey("test.toolchain.other")
    // Both conditions are false, so no binding is made for the other key.
    runUntilIdle { load(Binding { bindToolchain(otherKey, kind) { configurator(configurator) { false }; configurator(configurator) { false } } }) }
    assertEquals(emptyList(), ActiveToolchainBindEntity.all().filter { it.key == otherKey })
    // withRoot cleans up only the test key, so the other key's ruleset, rules and rule conditions
    // are deleted here.
    change { ToolchainRulesetEntity.all().filter { it.key == otherKey }.forEach { ruleset -> (ToolchainRule.all().filter { it.ruleset == ruleset }.flatMap { rule -> ConfiguratorRuleConditionEntity.all().filter { it[ConfiguratorRuleConditionEntity.ruleAttr] == rule } + rule } + ruleset).forEach { it.delete() } } }
  }

  @Test
  fun `a bound root whose providers all report no toolchain raises one missing-toolchain payload, gone once one reports`() = withRoot { root ->
    val providers = listOf("test.toolchain.a", "test.toolchain.b").map { id ->
      change {
        new(ToolchainProviderEntity) {
          it[ToolchainProviderEntity.Id] = ToolchainProviderId(id)
          it[ToolchainProviderEntity.Kind] = kind
        }
      }
    }
    // Each provider reports an empty toolchain list for the root.
    val provided = change { shared { providers.map { ProvidedToolchainsEntity(root, it.id, kind, emptyList()) } } }
    load(ToolchainWorkspacePlugin())
    runUntilIdle { load(Binding { bindToolchain(key, kind) { configurator(configurator) } }) }
    // One payload for the key, even though two providers report nothing.
    assertEquals(1, SharedMissingToolchainNotificationPayloadEntity.all().count { it.toolchainKey == key })

    // The first provider now reports one toolchain, and after idling the payload is gone.
    runUntilIdle { change { shared { provided.first()[ProvidedToolchainsEntity.Toolchains] = listOf(ToolchainDescription()) } } }
    assertEquals(0, SharedMissingToolchainNotificationPayloadEntity.all().count { it.toolchainKey == key })
  }
}
