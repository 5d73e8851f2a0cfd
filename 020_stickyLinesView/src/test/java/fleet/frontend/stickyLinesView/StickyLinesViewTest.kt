/*
 * Renders the contributed sticky-lines view over a small JSON document and inspects the recorded
 * view tree. renderStickyLines loads the JSON and sticky-lines plugins and opens the file in a new
 * editor entity. It then builds a viewport, scroll state and editor data in which lines from
 * firstLine onward are visible, and records the renderer. In every case it deletes those entities
 * and stops the host afterwards. The tests check which header lines stick for a given first line,
 * that none stick at the top, and that a click on a sticky line fires SetCaret with the header's
 * offset.
 */
package fleet.frontend.stickyLinesView

import andel.text.textLines
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.get
import elnovia.ViewNode
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.components.editor.EditorDataKeys
import elnovia.ViewRecorder
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorVerticalScrollState
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.GutterLayout
import elnovia.ui.components.editor.TextChunk
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.compose.theme.Theme
import fleet.frontend.localFileAddress
import fleet.frontend.localPluginScope
import fleet.frontend.navigation.openTextDocument
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.frontend.ui.editor.LanguageIdEditorDataKey
import fleet.frontend.ui.editor.StickyLinesParams
import fleet.frontend.ui.editor.StickyLinesViewRendererEntity
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.change
import fleet.kernel.plugins.ContributionRegistry
import fleet.kernel.plugins.PluginHost
import fleet.language.json.JsonId
import fleet.language.json.JsonPlugin
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class StickyLinesViewTest {
  // JSON as the language with a parser here: a "class" Greeter, its header on the line that opens the document (below
  // an empty first line), with a "function" greet of three lines.
  private val json = "\n{ \"Greeter\": {\n    \"greet\": {\n      \"message\": \"hello\",\n      \"times\": 2,\n      \"loud\": false\n    },\n    \"name\": \"world\"\n} }\n"
  /**
   * Line n sits at y = n × 20 dp in both the viewport points and the scroll offset.
   */
  private val lineHeight = 20.dp

  /** What the contributed renderer shows over an editor of the document whose first shown line is [firstLine], to [check]. */
  private fun <T> renderStickyLines(firstLine: Int, check: (ViewNode) -> T): T {
    val host = PluginHost()
    host.load(JsonPlugin())
    val sticky = host.load(StickyLinesPlugin())
    val file = Files.createTempDirectory("sticky").resolve("greeter.json").toFile().apply { writeText(json) }
    // The renderer entity is taken from this plugin's own contributions and is deleted in finally.
    val rendererEntity = sticky.contributionScope.contributions.firstNotNullOf { it.value as? StickyLinesViewRendererEntity }
    val editor = runBlocking { openTextDocument(localFileAddress(file)) { document -> change { new(EditorEntity) { it[EditorEntity.documentAttr] = document } } } }
    try {
      val lines = editor.document.text.view().textLines()
      val shown = firstLine until lines.size
      val viewport = EditorViewport(
        width = 400.dp,
        lineHeight = lineHeight,
        points = { offset -> lines.offsetToLineNumber(offset).toInt().takeIf { it in shown }?.let { DpOffset(0.dp, lineHeight * it) } },
        textChunks = shown.associate { lines.lineStartOffset(it.toLong()) to TextChunk(lines.lineStartOffset(it.toLong())) },
      )
      // Scrolled by firstLine lines, so the top of the viewport is at line firstLine.
      val scroll = EditorVerticalScrollState(DpOffset(0.dp, lineHeight * firstLine))
      // The renderer reads the scroll state, the editor entity and the language id from this
      // metadata map.
      val meta = BoundedOpenMap.empty<EditorData, Any>()
        .assoc(EditorVerticalScrollState, state(scroll))
        .assoc(EditorEntityKey, editor)
        .assoc(LanguageIdEditorDataKey, JsonId)
      val data = EditorData(editor, Theme(), BoundedOpenMap.empty(), null, meta)
      // maxCount 5 is above the two headers this document can stick, so the count limit does not
      // trim the result.
      val params = StickyLinesParams(
        focusState = { FocusState.Inactive },
        editorViewportCell = state(viewport),
        parentEditorData = state(data),
        editorModel = editorModel(editor, sticky.pluginScope),
        gutterLayout = state(GutterLayout(40.dp, 30.dp)),
        maxCount = 5,
        extraScroll = 0,
      )
      val renderer = rendererEntity.stickyLinesRenderer
      // localPluginScope is supplied so code inside the renderer resolves the sticky plugin's
      // scope.
      val view = ViewRecorder.record(locals = mapOf(localPluginScope to sticky.pluginScope)) { renderer.render(this, params) }
      return check(view)
    }
    finally {
      runBlocking {
        // Removes the editor, its document, the document's file entity when there is one, and the
        // renderer entity, all in one change.
        change {
          val document = editor.document
          val documentFile = document[DocumentEntity.documentFileAttr]
          editor.delete()
          document.delete()
          documentFile?.delete()
          rendererEntity.delete()
        }
      }
      host.stop()
      file.delete()
    }
  }

  /**
   * A fixed State, so the renderer sees values that do not change during the recording.
   */
  private fun <T> state(value: T): State<T> = object : State<T> {
    override val value: T = value
  }

  /**
   * Collects the labels of every EditorLine node anywhere in the tree, found through all().
   */
  private fun stickyLines(firstLine: Int): List<String> =
    renderStickyLines(firstLine) { view -> view.all().filter { it.kind == "EditorLine" }.map { it.label!! } }

  private fun ViewNode.all(): List<ViewNode> = listOf(this) + children.flatMap { it.all() }

  @Test
  fun `scrolled into the class's function, the class's and the function's headers stick`() {
    assertEquals(setOf("{ \"Greeter\": {", "    \"greet\": {"), stickyLines(firstLine = 4).toSet())
  }

  @Test
  fun `at the top of the document no line sticks`() {
    // With firstLine 0 the whole document is shown, so no header lies above the viewport.
    assertEquals(emptyList(), stickyLines(firstLine = 0))
  }

  @Test
  fun `a click on a sticky line asks the editor to set the caret at its header`() {
    val caretOffsets = mutableListOf<Long>()
    // The host editor's own action for the trigger; here it only takes note of where the caret is to go.
    ContributionRegistry.add("action", "set-caret", Action(ActionId("set-caret"), "Set Caret", {
      // The action requires the target offset; its callback only records that offset.
      val target = required(EditorDataKeys.targetOffset)
      callback { caretOffsets += target.value.offset }
    }, setOf(CommonTrigger.SetCaret)))
    renderStickyLines(firstLine = 4) { view ->
      view.all().single { row -> row.kind == "SubcomposeLayout" && row.all().any { it.label == "    \"greet\": {" } }.onClick!!()
    }
    // The expected offset is where "greet", with its opening quote, starts in the JSON text.
    assertEquals(listOf(json.indexOf("\"greet\"").toLong()), caretOffsets)
  }
}
