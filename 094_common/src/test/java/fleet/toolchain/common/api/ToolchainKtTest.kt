/*
 * Builds, in one shared change, a project root, a ruleset for a test key and kind, an active
 * binding of that root to the ruleset, and a provider entry that supplies one toolchain of that
 * kind for the root. all and each then find that toolchain for the key, while a key with no
 * binding finds nothing. get stays null until a ProjectMetaEntity stores the toolchain as JSON
 * under the key's string for that root.
 */
package fleet.toolchain.common.api

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.project.ProjectMetaEntity
import fleet.kernel.change
import fleet.kernel.rete.first
import fleet.kernel.shared
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.ProvidedToolchainsEntity
import fleet.toolchain.common.impl.ToolchainRulesetEntity
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull

class ToolchainKtTest {
  @Test
  fun `get, all and each find what the root's active binding for the key provides`() = runBlocking<Unit> {
    val key = ToolchainKey("test.jdk")
    val kind = ToolchainKind("test.Java")
    // A default ToolchainDescription; the assertions compare it by equality.
    val jdk = ToolchainDescription()
    val root = change {
      shared {
        val root = new(SharedProjectRootEntity) {
          it[SharedProjectRootEntity.idAttr] = ProjectRootId(UID.random())
          it[SharedProjectRootEntity.fileAddressAttr] = FileAddress(HostId(UID.random()), ProtocolPath(Root.Unix, listOf("p")))
        }
        val ruleset = new(ToolchainRulesetEntity) {
          it[ToolchainRulesetEntity.Key] = key
          it[ToolchainRulesetEntity.Kind] = kind
        }
        // Binds the root, as HostOrRoot.Root, to the ruleset; this is what links the key to
        // providers of the kind.
        ActiveToolchainBindEntity(HostOrRoot.Root(root), ruleset)
        ProvidedToolchainsEntity(root, ToolchainProviderId("test.provider"), kind, listOf(jdk))
        root
      }
    }
    assertEquals(setOf(jdk), key.all(root))
    // each yields the same description, and first takes one from it.
    assertEquals(jdk, key.each(root).first())
    assertEquals(emptySet(), ToolchainKey("test.other").all(root))

    // Providers alone give get nothing; it reads the project meta value stored for the key and
    // root.
    assertNull(key.get(root))
    change {
      new(ProjectMetaEntity) {
        it[ProjectMetaEntity.keyAttr] = key.key
        it[ProjectMetaEntity.ownerAttr] = root
        it[ProjectMetaEntity.actualValueAttr] = Json.encodeToJsonElement(ToolchainDescription.serializer(), jdk)
      }
    }
    assertNotNull(key.get(root))
  }
}
