/*
 * Tests the AI inspections daemon. The first test writes an inspections config into a temporary
 * workspace and loads the inspections plugin plus a private plugin that registers the daemon. It
 * polls until the rule entities mirror the inspections that have a rule, and then editing the
 * config document's text must delete the rule that was taken out. The second test checks that
 * replacing markups within a changed text range drops the old markups inside it and keeps those
 * outside.
 */
package fleet.ai.frontend.editor

import andel.text.Text
import andel.text.TextRange
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import fleet.ai.inspections.AiInspections
import fleet.ai.inspections.common.AiInspectionsConfigEntity
import fleet.common.document.DocumentEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.localFileAddress
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.runUntilIdle
import fleet.protocol.code.daemon.DaemonApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class AiInspectionsDaemonTest {
  /**
   * This minimal plugin's only contribution is the AI inspections daemon, registered with the
   * plugin's own scope.
   */
  private class DaemonPlugin : Plugin<Unit> {
    companion object : Plugin.Key<Unit>

    override val key: Plugin.Key<Unit> = DaemonPlugin

    override fun ContributionScope.load(pluginScope: PluginScope) {
      registerAiInspectionsDaemon(pluginScope)
    }
  }

  // The daemon may be deleting a rule while this reads: a rule without its id is on its way out.
  private fun rules() = AiInspectionsRuleEntity.all().mapNotNull { runCatching { it.inspectionId to it.rule }.getOrNull() }.toMap()

  /**
   * The helper polls every 50 ms until the rule map equals expected and throws once 10 seconds
   * pass. It returns the map read after the match, so the assertion sees the settled state.
   */
  private suspend fun ruleIds(expected: Map<String, String>): Map<String, String> = withTimeout(10_000) {
    while (rules() != expected) delay(50)
    rules()
  }

  @Test
  fun `each inspection of the config with a rule becomes a rule entity, and one taken out of the config is deleted`() = runBlocking {
    val before = DB.current.describeAll().keys
    val dir = Files.createTempDirectory("ws").toFile()
    // The config lives at .fleet/ai_inspections.json under the root, and mkdirs creates its folder
    // first. Inspection c has no rule, so no entity is expected for it.
    dir.resolve(".fleet/ai_inspections.json").apply { parentFile.mkdirs() }
      .writeText("""{"inspections": [{"id": "a", "rule": "no prints"}, {"id": "b", "rule": "no todos"}, {"id": "c"}]}""")
    change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = localFileAddress(dir) } }
    val host = PluginHost()
    try {
      host.runUntilIdle { host.load(AiInspections()); host.load(DaemonPlugin()) }
      assertEquals(mapOf("a" to "no prints", "b" to "no todos"), ruleIds(mapOf("a" to "no prints", "b" to "no todos")))
      // The loaded config is a document entity, and the test rewrites its text in the DB, not the
      // file on disk.
      val config = AiInspectionsConfigEntity.all().single().document
      change { config[DocumentEntity.textAttr] = Text.fromString("""{"inspections": [{"id": "a", "rule": "no prints"}]}""") }
      // Rule b has left the config, so its entity must be gone.
      assertEquals(mapOf("a" to "no prints"), ruleIds(mapOf("a" to "no prints")))
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
      dir.deleteRecursively()
    }
  }

  @Test
  fun `new markups of a changed range replace the old ones inside it and keep those outside`() = runBlocking {
    val before = DB.current.describeAll().keys
    // This builds an AI-severity markup spanning offsets start to end, with both trailing fields
    // null.
    fun markup(id: Long, start: Int, end: Int) = DaemonApi.Highlight.Markup(id, start, end, DaemonApi.Severity.AI, null, null)
    try {
      val state = change {
        new(AiDaemonMarkupState) {
          it[AiDaemonMarkupState.DocumentAttr] = new(DocumentEntity) { d -> d[DocumentEntity.textAttr] = Text.fromString("a\nb\n") }
          it[AiDaemonMarkupState.markedTimestampAttr] = 0L
          // Markup 1 covers offsets 0 to 1, the "a", and markup 2 covers offsets 2 to 3, the "b".
          it[AiDaemonMarkupState.markupStateAttr] = listOf(markup(1, 0, 1), markup(2, 2, 3))
          it[AiDaemonMarkupState.DocumentTextAttr] = "a\nb\n"
        }
      }
      // The range 2 to 4 is the second line "b\n". Markup 2 lies inside it and is replaced by new
      // markup 3, while markup 1 lies outside and stays.
      change { ReplaceMarkupsInRange(state, 1L, "a\nb\n", listOf(markup(3, 2, 3)), TextRange(2, 4))(this) }
      // The expected result is the kept markup 1, then the new markup 3.
      assertEquals(listOf(1L, 3L), state.markups.map { it.id })
    }
    finally {
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
    }
  }
}
