/*
 * Checks that problem entities are keyed by id and root. A second create for the same id with no
 * root updates the entity in place, while a root gives a separate entity. Deletion removes only
 * the matching pair. Root problems are told apart by problemData.sharedProjectRoot, which creation
 * fills from the root's UID.
 */
package fleet.plugins.smartMode.common.api

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.fs.SharedProjectRootEntity
import com.jetbrains.rhizomedb.getRequired
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.smartMode.common.impl.SmartModeProblemEntity
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class SmartModeProblemEntityTest {
  private val id = SmartModeProblemId("test.problem")

  /**
   * Only this test's id is counted, so problems made elsewhere do not change the counts.
   */
  private fun problems() = SmartModeProblemEntity.all().filter { it.id == id }

  @Test
  fun `one problem entity per id and root, updated in place and deleted by id and root`() = runBlocking<Unit> {
    val root = change {
      new(SharedProjectRootEntity) {
        it[SharedProjectRootEntity.idAttr] = ProjectRootId(UID.random())
        it[SharedProjectRootEntity.fileAddressAttr] = FileAddress(HostId(UID.random()), ProtocolPath(Root.Unix, listOf("p")))
      }
    }
    change { shared { createOrUpdateSmartModeProblemEntity(id, null, SmartModeProblemSeverity.Warning, EmptyProblemData.withTitle("first")) } }
    // The key (id, no root) matches the first entity, so its severity and title are replaced. The
    // count stays at two, not three.
    change { shared { createOrUpdateSmartModeProblemEntity(id, null, SmartModeProblemSeverity.Error, EmptyProblemData.withTitle("second")) } }
    change { shared { createOrUpdateSmartModeProblemEntity(id, root, SmartModeProblemSeverity.Info, EmptyProblemData.withTitle("of root")) } }
    assertEquals(2, problems().size)
    val general = problems().single { it.problemData.sharedProjectRoot == null }
    assertEquals(SmartModeProblemSeverity.Error to "second", general.severity to general.problemData.title)
    assertEquals("of root", problems().single { it.problemData.sharedProjectRoot == root }.problemData.title)

    change { shared { deleteSmartModeProblemEntity(id, null) } }
    assertEquals(listOf(root), problems().map { it.problemData.sharedProjectRoot })
    // Deletion takes the root's durable UID, not the root entity.
    change { shared { deleteSmartModeProblemEntity(id, root.getRequired(Durable.id)) } }
    assertEquals(emptyList(), problems())
  }
}
