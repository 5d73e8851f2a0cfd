/*
 * Renders one sticky line as row content. The gutter part comes first, fed from a cell holding a
 * copy of the editor data pointed at this row's lines layout. A clickable SubcomposeLayout
 * follows, in which the line's text layer and a fade layer are subcomposed separately and measured
 * against the same constraints. Both are placed at the origin of a box as wide as the editor and
 * one effective line tall, with the fade on top. Text-style and content caches are remembered, so
 * later calls reuse them instead of rebuilding them.
 */
package fleet.frontend.stickyLinesView

import andel.lines.Line
import andel.lines.LinesLayout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.onClick
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

import fleet.compose.foundation.text.LocalFontRasterizationSettings
import fleet.compose.foundation.text.LocalFontResources
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ClosureContext
import elnovia.ui.components.editor.EditorContentCache
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorHighlightsCache
import elnovia.ui.components.editor.FadeTarget
import elnovia.ui.components.editor.LocalEditorTheme
import elnovia.ui.components.editor.LocalEndAugmentedEditorData
import elnovia.ui.components.editor.TextFadeLayer
import elnovia.ui.components.editor.TextLayer
import elnovia.ui.components.editor.TextLines
import elnovia.ui.components.editor.TokenSet
import elnovia.ui.components.editor.HorizontalVirtualizationMetrics
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.components.editor.TextStylesCache

/**
 * Line and linesLayout describe the sticky line itself, while editorDataState supplies the live
 * editor data that both the gutter and the text layers start from.
 */
internal class StickyLineRowContent(
  private val editorDataState: State<EditorData>,
  private val linesLayout: LinesLayout,
  private val gutterData: GutterData,
  private val focusState: (ClosureContext) -> FocusState,
  private val lineHeight: Dp,
  private val monospacedFontMetrics: MonospacedFontMetrics,
  private val line: Line,
  private val editorWidth: Dp,
  private val horizontalVirtualizationMetrics: HorizontalVirtualizationMetrics,
  private val approximatedCharWidth: Dp,
  private val onClick: () -> Unit
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope): Unit = with(row) {

    // The gutter receives a copy of the current editor data with its lines layout swapped for this
    // row's layout, not the editor's own.
    val sliceEditorDataCell = rememberCell {
      editorDataState.value.copy(linesLayout = linesLayout)
    }
    // The text and fade layers use this unmodified editor data, which keeps the editor's own lines
    // layout, unlike the gutter's copy.
    val editorData = editorDataState.value
    // The gutter comes before the weighted text area in the row, and the line height is passed as
    // a raw dp number.
    CellConsumer(sliceEditorDataCell, StickyLineGutterContent(gutterData, focusState, lineHeight.value))
    val textMeasurer = rememberTextMeasurer()
    val fontFamilyResolver = LocalFontFamilyResolver.current
    val fontResources = LocalFontResources.current
    val fontRasterizationSettings = LocalFontRasterizationSettings.current
    // Keyed on the rasterization settings, so a change of those settings builds a new text-style
    // cache.
    val textCache = remember(fontRasterizationSettings) {
      TextStylesCache(fontResources, fontRasterizationSettings)
    }
    // Remembered without keys, so one content cache is shared by the fade layer's highlights cache
    // and its editorContentCache argument.
    val editorContentCache = remember { EditorContentCache() }
    val editorTextSpec = editorData.theme.textSpec(TextStyleKeys.code)

    // weight(1f) gives the text area all the width the gutter leaves, the height is fixed to one
    // effective line, and a click anywhere on it calls onClick.
    SubcomposeLayout(
      modifier = Modifier
        .weight(1f)
        .height(monospacedFontMetrics.effectiveLineHeight)
        .onClick { onClick() }
    ) { constraints ->

      val textConstraints: Constraints
      if (!editorData.softWrap) {
        textConstraints = constraints.copy(maxWidth = constraints.maxWidth)
      }
      else {
        textConstraints = constraints.copy(maxHeight = constraints.maxHeight)
      }

      // The fade layer gets editor data augmented for this line, with the editor width in pixels
      // passed as both editorWidth and width. single() throws unless the slot composes exactly one
      // measurable.
      val textFadeLayer = subcompose("textFadeLayer") {
        // Restarts the fade layer's composition, dropping its remembered state, when the font
        // resolver or font resources change.
        key(fontFamilyResolver, fontResources) {
          TextFadeLayer(
            localEndAugmentedEditorData = LocalEndAugmentedEditorData(
              editorData = editorData,
              line = line,
              textSpec = editorTextSpec,
              editorWidth = editorWidth.toPx(),
              isFocused = focusState,
              highlightsCache = EditorHighlightsCache(textCache, editorContentCache),
              editorContentCache = editorContentCache,
              width = editorWidth.toPx(),
              horizontalVirtualizationMetrics = horizontalVirtualizationMetrics
            ),
            textStylesCache = textCache,
            approximatedCharWidth = approximatedCharWidth,
            monospacedFontMetrics = monospacedFontMetrics
          )
        }
      }.single().measure(textConstraints)

      // Draws only this line, starting from its own start offset, over the editor background
      // colour, with FadeTarget.TEXT as its target.
      val textLayer = subcompose("textLayer") {
        // Besides fonts, a theme change or a bump of the atlas bitmap counter also restarts this
        // subtree, and the fade layer above does not key on these.
        key(editorData.theme, editorData.atlasBitmapUpdateCounter, fontFamilyResolver, fontResources, fontRasterizationSettings) {
          Row(
            modifier = Modifier.background(LocalEditorTheme.current.color(TokenSet.Editor.background))
          ) {
            TextLayer(
              textLines = TextLines.fromLine(
                line = line,
                lineStartOffset = line.lineStartOffset,
                textStyle = editorTextSpec,
                textMeasurer = textMeasurer,
                fontResources = fontResources,
                fontRasterizationSettings = fontRasterizationSettings,
                fontFamilyResolver = fontFamilyResolver,
                lineMetrics = editorData.lineMetrics,
                softWrap = editorData.softWrap,
                showBidiIndicator = editorData.showBidiIndicator
              ),
              target = FadeTarget.TEXT
            )
          }
        }
      }.single().measure(textConstraints)

      // The box size comes from editorWidth and the line height, not from the constraints or the
      // measured layers. For example, 800 dp at density 2 gives 1600 px, and a 20 dp line height
      // gives 40 px.
      layout(editorWidth.roundToPx(), monospacedFontMetrics.effectiveLineHeight.roundToPx()) {
        // the fade layer is drawn on top of the text
        textFadeLayer.place(
          0,
          0,
          zIndex = 1f
        )
        // Placed second but with the default zIndex of 0, so it stays beneath the fade layer.
        textLayer.place(0, 0)
      }
    }
  }

}
