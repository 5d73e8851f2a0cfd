/*
 * Checks how preselectRunDestinations picks destinations for two configs of one task type. A
 * previous choice is kept if it is still offered: after c and b were chosen, b survives. A config
 * with no choice of its own takes the task type's remembered choice, and a config with none at all
 * takes the first destination offered. An empty offer clears the selection to null.
 */
package fleet.plugins.runDestination.workspace

import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.api.RunConfigEntity
import fleet.frontend.localFileAddress
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.runDestination.common.TaskTypeRunDestinationsEntity
import fleet.plugins.runDestination.common.api.findRunConfigDestinations
import fleet.plugins.runDestination.common.api.selectDestination
import fleet.plugins.runDestination.protocol.RunDestination
import fleet.protocol.run.TaskType
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class RunDestinationTest {
  private val type = TaskType("test.runDestination")
  private val a = RunDestination("a", 1)
  private val b = RunDestination("b", 1)
  private val c = RunDestination("c", 1)

  @Test
  fun `preselection keeps a previous choice still offered, else the task type's first, else the first offered, and none offered clears`() = runBlocking {
    // Two document configs of the same type, at different file addresses.
    val (config, other) = change {
      List(2) { n ->
        new(DocumentBasedRunConfigEntity) {
          it[RunConfigEntity.typeAttr] = type
          it[DocumentBasedRunConfigEntity.fileAddressAttr] = localFileAddress(File("/tmp/p$n/.fleet/run.json"))
        }
      }
    }
    try {
      // Nothing is selected yet, so the first offered destination, a, is chosen.
      change { shared { preselectRunDestinations(config, listOf(a, b)) } }
      assertEquals(listOf(a), findRunConfigDestinations(config))

      selectDestination(config, listOf(c, b))
      // c is not offered, so only b is kept.
      change { shared { preselectRunDestinations(config, listOf(a, b)) } }
      assertEquals(listOf(b), findRunConfigDestinations(config))

      // The other config has no selection of its own and gets b, the type's last choice.
      change { shared { preselectRunDestinations(other, listOf(a, b)) } }
      assertEquals(listOf(b), findRunConfigDestinations(other))

      change { shared { preselectRunDestinations(config, emptyList()) } }
      assertNull(findRunConfigDestinations(config))
    }
    finally {
      // The per-type records left by the selections are deleted along with both configs.
      change { (listOf(config, other) + TaskTypeRunDestinationsEntity.all().filter { it.type == type }).forEach { it.delete() } }
    }
  }
}
