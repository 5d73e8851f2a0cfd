/*
 * Checks which Gradle tasks fetchGradleTasks offers for a project root, depending on whether a
 * Java home is known. A fake host is registered whose environment is empty, and the root's task
 * cache is filled with ["build", "test"]. With no Java toolchain bound, the base plug-in tasks
 * come back despite the cache. After a JAVA_HOME ruleset is bound to the root and a JDK is
 * recorded in its project metadata, the cached tasks come back. The host is unregistered in
 * finally, so later tests do not find it.
 */
package fleet.gradle.common

import fleet.api.ExecApi
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.project.ProjectMetaEntity
import fleet.common.topology.Host
import fleet.common.topology.LocalFilesystem
import fleet.java.protocol.JAVA_HOME_TOOLCHAIN_KEY
import fleet.kernel.change
import fleet.kernel.shared
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.common.impl.HostOrRoot
import fleet.toolchain.common.impl.ToolchainRulesetEntity
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKind
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class GradleRunAnythingTest {
  @Test
  fun `fetchGradleTasks gives the base plug-in tasks while no Java home is known, then the cached tasks`() = runBlocking<Unit> {
    val hostId = HostId(UID.random())
    // With no environment variables, the host offers no Java home.
    val noJavaHome = object : ExecApi {
      override suspend fun environment(): Map<String, String> = emptyMap()
    }
    val host = Host(hostId, LocalFilesystem, "no-java-home", noJavaHome, Os.Linux).also { Host.register(it) }
    try {
      val rootId = ProjectRootId(UID.random())
      // The root and its task cache are created in one shared change.
      val root = change {
        shared {
          new(SharedProjectRootEntity) {
            it[SharedProjectRootEntity.idAttr] = rootId
            it[SharedProjectRootEntity.fileAddressAttr] = FileAddress(hostId, ProtocolPath(Root.Unix, listOf("project")))
          }.also { GradleTasksCache.update(it, listOf("build", "test"), this) }
        }
      }
      // The cache is filled, yet the base list is expected while no Java home is known.
      assertEquals(listOf("clean", "check", "assemble", "build"), fetchGradleTasks(rootId))

      change {
        shared {
          // A ruleset keyed JAVA_HOME, bound to this root, plus a ProjectMetaEntity under the same
          // key holding a JDK description, is what makes the Java home known.
          val ruleset = new(ToolchainRulesetEntity) {
            it[ToolchainRulesetEntity.Key] = JAVA_HOME_TOOLCHAIN_KEY
            it[ToolchainRulesetEntity.Kind] = ToolchainKind("test.Java")
          }
          ActiveToolchainBindEntity(HostOrRoot.Root(root), ruleset)
          val jdk = ToolchainDescription(FileAddress(hostId, ProtocolPath(Root.Unix, listOf("jdk"))))
          new(ProjectMetaEntity) {
            it[ProjectMetaEntity.keyAttr] = JAVA_HOME_TOOLCHAIN_KEY.key
            it[ProjectMetaEntity.ownerAttr] = root
            it[ProjectMetaEntity.actualValueAttr] = Json.encodeToJsonElement(ToolchainDescription.serializer(), jdk)
          }
        }
      }
      assertEquals(listOf("build", "test"), fetchGradleTasks(rootId))
    }
    finally {
      Host.unregister(host)
    }
  }
}
