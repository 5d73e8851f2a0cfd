package fleet.ai.frontend.testspark.actions

import andel.editor.CaretPosition
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.delete
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.performActionAndWait
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.createEditor
import fleet.frontend.layout.WindowEntity
import fleet.frontend.localFileAddress
import fleet.frontend.navigation.openTextDocument
import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.runUntilIdle
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class GenerateUnitTestsWithLLMTest {
  private class UnitTestsPlugin : Plugin<Unit> {
    companion object : Plugin.Key<Unit>

    override val key: Plugin.Key<Unit> = UnitTestsPlugin

    /**
     * Set only inside load, so it cannot be read before host.load has run.
     */
    lateinit var action: Action

    override fun ContributionScope.load(pluginScope: PluginScope) {
      action = generateUnitTestsWithLLM(pluginScope)
    }
  }

  @Test
  fun `with no test context provider for Kotlin, the action on a line of a Kotlin file tells the language is not supported`() = runBlocking {
    val before = DB.current.describeAll().keys
    val dir = Files.createTempDirectory("ws").toFile()
    val main = dir.resolve("Main.kt").apply { writeText((1..45).joinToString("") { "fun f$it() = $it\n" }) }
    val host = PluginHost()
    try {
      val plugin = UnitTestsPlugin()
      host.load(plugin)
      val lineForty = main.readText().lines().take(39).sumOf { it.length + 1 }.toLong()
      val editor = localFileAddress(main).openTextDocument { document -> change { createEditor(document, listOf(CaretPosition(lineForty))) } }
      val window = change { new(WindowEntity) }
      val context = ActionContext().put(FleetDataKeys.lastEditorEntity, editor).put(FleetDataKeys.window, window)
      // runUntilIdle lets the work the action starts finish before the notifications are read.
      host.runUntilIdle { performActionAndWait(context, plugin.action) }
      // Only lower-cased notification descriptions that mention unit tests are compared, so
      // unrelated notifications are ignored.
      assertEquals(
        listOf("unable to generate unit tests for the programming language: kotlin"),
        NotificationEntity.all().mapNotNull { it.description?.lowercase() }.filter { "unit tests" in it },
      )
    }
    finally {
      host.stop()
      change { (DB.current.describeAll().keys - before).forEach { eid -> DB.current.entity(eid)?.let { delete(it) } } }
      dir.deleteRecursively()
    }
  }
}
