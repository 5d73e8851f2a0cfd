/*
 * Tests the navigation bar on a JSON file. The recorded bar should show a button for each folder
 * in the file's path plus the named node at the caret. Its key actions should move the selected
 * item and open the file tree, and findNamedParent should pick the innermost named node. The tests
 * that load JsonPlugin stop the host in finally, and the first also deletes the editor, document
 * and file entities it created.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.State
import andel.text.Text
import com.jetbrains.rhizomedb.get
import elnovia.StateCell
import elnovia.ViewRecorder
import elnovia.model.ActionContext
import elnovia.model.performAction
import fleet.common.document.DocumentEntity
import fleet.frontend.lang.contextLeaf
import fleet.frontend.lang.languageSelection
import fleet.frontend.lang.name
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.frontend.localFileAddress
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.editor.editorStatusBarData
import fleet.kernel.change
import fleet.kernel.plugins.PluginHost
import fleet.language.json.JsonId
import fleet.language.json.JsonPlugin
import fleet.language.json.parser.jsonParser
import fleet.util.CancellationToken
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class NavigationBarTest {
  /**
   * "port" is nested inside "server". The caret at the offset of "8080" falls in port's value, so
   * "port" is the named node expected around it.
   */
  private val json = "{\n  \"server\": {\n    \"port\": 8080\n  }\n}\n"

  @Test
  fun `the bar of a file in nested folders shows its path and the named node around the caret`() {
    val host = PluginHost()
    host.load(JsonPlugin())
    val dir = Files.createTempDirectory("navbar")
    // The conf/dev folders under a temp directory put several folders into the file's path.
    val file = dir.resolve("conf/dev").also { Files.createDirectories(it) }.resolve("app.json").toFile().apply { writeText(json) }
    val data = runBlocking { editorStatusBarData(localFileAddress(file), json.indexOf("8080").toLong()) }
    try {
      val bar = ViewRecorder.record { NavigationBar(object : State<EditorStatusBarData> { override val value = data }) {} }.printTree()
      // Each ToggleButton line of the printed tree yields its label, the text between its first
      // two quotes.
      val buttons = bar.lines().filter { "ToggleButton" in it }.map { it.substringAfter('"').substringBefore('"') }
      // Expected: every non-empty part of the absolute path in order, ending in app.json, then
      // "port". The empty part before the leading slash is dropped.
      assertEquals(file.absolutePath.split('/').filter { it.isNotEmpty() } + "port", buttons)
    }
    finally {
      runBlocking {
        change {
          // The document and its file attribute are read before anything is deleted, because they
          // are reached through the editor and then the document.
          val document = data.editor!!.document
          val documentFile = document[DocumentEntity.documentFileAttr]
          data.editor!!.delete()
          document.delete()
          documentFile?.delete()
        }
      }
      host.stop()
      file.delete()
    }
  }

  @Test
  fun `the bar's keys step through its items, wrapping at both ends, and open the file tree`() {
    val popupState = StateCell<Pair<Int?, NavigationBarPopupType>>(0 to NavigationBarPopupType.None)
    // There are 3 items, and the state starts at index 0 with no popup open.
    val (prev, next, open) = navigationBarContextActions(3, popupState) {}
    performAction(ActionContext(), prev)
    // Prev from 0 is expected to wrap to 3. Next from 3 wraps back to 0, and open keeps the index
    // while setting FILE_TREE.
    assertEquals(3 to NavigationBarPopupType.None, popupState.read())
    performAction(ActionContext(), next)
    assertEquals(0 to NavigationBarPopupType.None, popupState.read())
    performAction(ActionContext(), open)
    assertEquals(0 to NavigationBarPopupType.FILE_TREE, popupState.read())
  }

  @Test
  fun `the named parent is the innermost named node around a leaf, or none`() {
    val host = PluginHost()
    host.load(JsonPlugin())
    try {
      val ast = jsonParser.parse(Text.fromString(json), null, CancellationToken.NonCancellable)
      val aspects = nodeToAspect(JsonId, ast)!!
      val leaf = contextLeaf(ast.root(), json.indexOf("8080").toLong(), languageSelection(JsonId))
      assertEquals("port", findNamedParent(leaf) { aspects(this) }?.name())
      // A lookup that yields no aspect for any node gives no named parent.
      assertNull(findNamedParent(leaf) { null })
      // At the root the result may be none or the object node, and either is accepted.
      assertTrue(findNamedParent(ast.root()) { aspects(this) }?.name() in setOf(null, "object"))
    }
    finally {
      host.stop()
    }
  }
}
