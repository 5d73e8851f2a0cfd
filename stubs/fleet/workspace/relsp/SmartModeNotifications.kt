// Stand-in for the host's reworked language-server client: a server's smart-mode problems, one per server and root, kept as the host's problem entities.
package fleet.workspace.relsp

import com.jetbrains.rhizomedb.get
import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.smartMode.common.api.EmptyProblemData
import fleet.plugins.smartMode.common.api.SmartModeProblemId
import fleet.plugins.smartMode.common.api.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.api.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.api.deleteSmartModeProblemEntity
import fleet.plugins.smartMode.common.api.withDescriptor
import fleet.plugins.smartMode.common.api.withTitle
import fleet.plugins.smartMode.common.impl.SmartModeProblemEntity

object SmartModeNotifications {
  suspend fun createSmartModeProblem(
    title: String,
    description: String,
    severity: SmartModeProblemSeverity,
    identifier: String,
    roots: List<FileAddress>,
  ) {
    change {
      shared {
        for (root in projectRoots(roots)) {
          createOrUpdateSmartModeProblemEntity(SmartModeProblemId(identifier), root, severity, EmptyProblemData.withTitle(title).withDescriptor(description))
        }
      }
    }
  }

  /** Every smart-mode problem of the roots, whichever server made it. */
  suspend fun deleteSmartModeProblems(roots: List<FileAddress>) {
    change {
      shared {
        for (root in projectRoots(roots)) {
          val rootUid = root?.get(Durable.id)
          SmartModeProblemEntity.all().map { it[SmartModeProblemEntity.keyAttr] }.filter { it.second == rootUid }
            .forEach { (id, uid) -> deleteSmartModeProblemEntity(id, uid) }
        }
      }
    }
  }

  /** The project root entity of each root; null (no root) where there is none. */
  private fun projectRoots(roots: List<FileAddress>): List<SharedProjectRootEntity?> =
    roots.map { root -> SharedProjectRootEntity.all().firstOrNull { it.fileAddress == root } }.ifEmpty { listOf(null) }
}
