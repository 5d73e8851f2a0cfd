/*
 * Builds the sticky-lines strip over an editor, which shows a row for each enclosing
 * file-structure node whose identifier has scrolled under the strip. namedParents starts at a
 * given line and calls namedParentsHelper once per row. Each call takes the outermost ancestor not
 * yet taken whose identifier lies above the current bottom of the strip, and the start line then
 * moves forward past folded lines. StickyLinesView composes the strip only when the sticky data
 * has named parents and passes its cells to the menu host. onClick moves the caret to a row's
 * node, and outset measures how far a node's end has scrolled past its row.
 */
package fleet.frontend.stickyLinesView

import andel.editor.EditorFocusPlace
import andel.editor.EditorScrollKind
import andel.editor.toRange
import andel.intervals.IntervalsQuery
import andel.intervals.toReversedList
import andel.lines.Fold
import andel.lines.Line
import andel.lines.LinesLayout
import andel.operation.captureOffset
import andel.text.IntersectionType
import andel.text.TextLine
import andel.text.TextLines
import andel.text.TextRange
import andel.text.intersect
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.abs
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import fleet.api.workspace.document.LanguageId
import fleet.ast.AST
import fleet.ast.NodeAspectMap
import fleet.ast.NodeWithAspect
import fleet.ast.WhitespaceNodeAspect
import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.compose.foundation.focusBindingGroup
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.density
import fleet.compose.theme.getTheme
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind
import fleet.compose.theme.layout.outset
import fleet.compose.theme.theme
import fleet.compose.theme.unit.toHeight
import fleet.frontend.lang.LanguageSelection
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.aspects.IJNodeAspect
import fleet.frontend.lang.aspects.leafRightSkipWhitespaces
import fleet.frontend.lang.contextLeaf
import fleet.frontend.lang.getAspectMap
import fleet.frontend.lang.idRange
import fleet.frontend.lang.languageSelection
import fleet.frontend.lang.navigationOffset
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.frontend.ui.editor.StickyLinesParams
import fleet.frontend.ui.editor.StickyLinesViewRenderer
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.components.editor.EditorDataKeys
import elnovia.model.components.editor.EditorModel
import elnovia.model.performAction
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.GutterLayout
import elnovia.ui.components.editor.HorizontalVirtualizationMetrics
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.components.editor.drawEditorBackgrounds
import elnovia.ui.components.editor.drawEditorContent
import elnovia.ui.components.editor.withClickCount
import elnovia.ui.components.editor.withTargetOffset
import elnovia.ui.components.mouseBlocker
import elnovia.ui.core.ActionContextCollector
import elnovia.ui.core.Initiator
import elnovia.ui.core.boundary
import elnovia.ui.core.focusData
import elnovia.ui.withModifier

/**
 * Wraps the given drawing function in a StickyLinesViewRenderer and adds nothing else.
 */
internal fun stickyLinesViewRenderer(function: ElnoviaContext.(StickyLinesParams) -> Unit): StickyLinesViewRenderer =
  StickyLinesViewRenderer(function)

// Draws the backgrounds and the content of the sticky lines editor into a canvas.
private fun stickyEditorContent(editorDataState: State<EditorData>,
                                editorViewport: EditorViewport,
                                monospacedFontMetrics: MonospacedFontMetrics): ElnoviaContext.() -> Unit = {
  boundary {
    val theme = getTheme()
    Canvas(Modifier) {
      drawEditorBackgrounds(editorDataState.value, editorViewport, monospacedFontMetrics, theme)
      drawEditorContent(editorDataState.value, editorViewport, monospacedFontMetrics)
    }
  }
}

@Composable
fun ElnoviaContext.StickyLinesView(
  focusState: @Composable ClosureContext.() -> FocusState,
  editorViewportCell: State<EditorViewport>,
  parentEditorData: State<EditorData>,
  editorModel: EditorModel,
  gutterLayout: State<GutterLayout>,
  maxCount: Int,
  extraScroll: Int
) {
  boundary {
    // This one value is passed to both the sticky data cell and the menu host, so changing it here
    // keeps the two in step.
    val paddingTop = 12.dp

    val stickyData: StickyData = memo {
      StickyLinesViewStickyDataCell(editorViewportCell, parentEditorData, maxCount, paddingTop)(this)
    }

    // With no named parents nothing is composed, so the cells below are created only while at
    // least one sticky line exists.
    if (stickyData.namedParents.isNotEmpty()) {

      val lineHeight = memo {
        StickyLinesLineHeight(editorViewportCell)(this)
      }

      val scrollYCell = rememberCell {
        StickyLinesViewScrollYCell(parentEditorData)(this)
      }

      val parentDataAdjustedCell = rememberCell {
        StickyLinesViewParentDataAdjustedCell(parentEditorData)(this)
      }

      // The row count is taken from the memoized sticky data, and the focus data, the menu host
      // and onClick's padding all depend on it.
      val stickyLinesCount = stickyData.namedParents.size

      // The strip joins the editor-text focus binding group and applies mouseBlocker around the
      // whole menu host.
      withModifier(
        Modifier
          .focusData {
            StickyLinesViewFocusData(stickyLinesCount)(this)
          }
          .focusBindingGroup(EditorFocusPlace.EditorText)
          .mouseBlocker()
      ) {

        StickyLinesMenuHost(
          editorModel = editorModel,
          editorViewportCell = editorViewportCell,
          parentDataAdjustedCell = parentDataAdjustedCell,
          scrollYCell = scrollYCell,
          gutterLayout = gutterLayout,
          stickyData = stickyData,
          lineHeight = lineHeight,
          stickyLinesCount = stickyLinesCount,
          paddingTop = paddingTop,
          focusState = focusState,
          extraScroll = extraScroll
        )(this)
      }
    }
  }
}


@Composable
internal fun ElnoviaContext.StickyLine(
  focusState: @Composable ClosureContext.() -> FocusState,
  linesLayout: LinesLayout,
  line: Line,
  editorDataState: State<EditorData>,
  editorWidth: Dp,
  horizontalVirtualizationMetrics: HorizontalVirtualizationMetrics,
  approximatedCharWidth: Dp,
  outset: Dp,
  extraPad: Dp,
  lineHeight: Dp,
  gutterData: GutterData,
  monospacedFontMetrics: MonospacedFontMetrics,
  onClick: () -> Unit
) {
  boundary {
    // Compose applies modifiers outside-in, so the top padding comes before the background and the
    // theme colour fills only the row, not the padded gap above it.
    Row(
      Modifier
        .outset(top = outset)
        .padding(top = extraPad)
        .background(theme[ThemeKeys.stickyLinesEditorBackground])
    ) {
      StickyLineRowContent(
        editorDataState = editorDataState,
        linesLayout = linesLayout,
        gutterData = gutterData,
        focusState = focusState,
        lineHeight = lineHeight,
        monospacedFontMetrics = monospacedFontMetrics,
        line = line,
        editorWidth = editorWidth,
        horizontalVirtualizationMetrics = horizontalVirtualizationMetrics,
        approximatedCharWidth = approximatedCharWidth,
        onClick = onClick
      )(this)
    }
  }
}

fun SubcomposeMeasureScope.subcomposeStickyEditorContent(
  editorDataState: State<EditorData>,
  editorViewport: EditorViewport,
  monospacedFontMetrics: MonospacedFontMetrics
): Measurable {
  // single() throws if the slot yields zero or several measurables, so this content must emit
  // exactly one layout node.
  return subcompose("stickyEditorContent") {
    boundary {
      stickyEditorContent(editorDataState, editorViewport, monospacedFontMetrics)(this)
    }
  }.single()
}

internal fun onClick(
  parentDataAdjusted: EditorData,
  astNodeWithAspect: NodeWithAspect<PresentableNodeAspect>,
  lineHeight: Dp,
  stickyLinesCount: Int,
  index: Int,
  extraScroll: Int,
  editorModel: EditorModel,
  focusRequester: FocusRequester,
  actionContextCollector: ActionContextCollector
) {
  // The height test uses the line that holds the identifier start, not the node start, matching
  // the line namedParentsHelper checks.
  val nodeLineLayout = parentDataAdjusted.linesLayout.line(astNodeWithAspect.idRange().start)
  val isDoubleLine = nodeLineLayout.totalHeight.toHeight(lineHeight) != lineHeight
  // Example: with 3 rows, index 1 and extraScroll 2, a single-height line gives 2 + 2 = 4 and a
  // double-height line gives 2 + 3 = 5. With extraScroll 0 it is just 2, the number of rows from
  // the clicked one down.
  val padBeforeChars = stickyLinesCount - index + (if (extraScroll == 0) 0 else if (isDoubleLine) extraScroll + 1 else extraScroll)
  focusRequester.requestFocus()
  val actionContext: ActionContext = actionContextCollector.collectActionContext(true)
  // Runs SetCaret as a single mouse click at an offset captured from the node's navigation offset,
  // with a padded vertical scroll built from padBeforeChars.
  performAction(
    actionContext
      .withTargetOffset(editorModel.editor.document.captureOffset(navigationOffset(astNodeWithAspect)))
      .withClickCount(1)
      .put(EditorDataKeys.scrollCommandKindY, EditorScrollKind.Padded(padBeforeChars, 2), EditorDataKeys.scrollCommandKindY)
      .replace(CommonDataKeys.initiator, Initiator.MouseEvent),
    CommonTrigger.SetCaret
  )
}

/**
 * Returns pairs of identifier start offset and node, outermost first, found by walking from the
 * line at initialFrom. It stops when no candidate is left, the text runs out of lines, or
 * stickyLinesMaxCount rows are reached.
 */
internal fun namedParents(
  ast: AST<*>?,
  initialFrom: Long,
  textLines: TextLines,
  documentLanguageId: LanguageId?,
  folds: IntervalsQuery<*, Fold>,
  parentLinesLayout: LinesLayout,
  editorViewport: EditorViewport,
  stickyLinesMaxCount: Int,
  scrollY: Dp,
  paddingTop: Dp
): List<Pair<Long, NodeWithAspect<PresentableNodeAspect>>> {
  // A missing AST, empty text, text of one empty line, no language id or no node-to-aspect mapping
  // each yield an empty list.
  ast ?: return emptyList()
  if (textLines.isEmpty() || (textLines.size == 1 && textLines[0].isEmpty()))
    return emptyList()
  val root = ast.root()
  val languageId: LanguageId = (root.language as? LanguageId ?: documentLanguageId)
    ?: return emptyList()
  val nodeToAspect = nodeToAspect(languageId, ast) ?: return emptyList()
  val languageSelection = languageSelection(languageId)
  val whiteSpacesMap = getAspectMap<WhitespaceNodeAspect>(WhitespaceNodeAspect.Id)
  // Both sets hold node start offsets and their line numbers, not identifier starts, so the helper
  // skips any ancestor that begins where a taken node begins or on the same line.
  val resultOffsets = LinkedHashSet<Long>()
  val resultLineNumbers = LinkedHashSet<Long>()
  val result = mutableListOf<Pair<Long, NodeWithAspect<PresentableNodeAspect>>>()

  // An offset outside the text yields no start line, so no sticky lines are found
  val initialFromLine = try {
    textLines.atCharOffset(initialFrom)
  } catch (e: Exception) {
    if (logger.isWarnEnabled)
      logger.warn(e) {
        "namedParents initialFrom=$initialFrom"
      }
    null
  }

  if (logger.isTraceEnabled) logger.trace { "\n\n=================== namedParents START =========================" }
  if (logger.isTraceEnabled) logger.trace { "namedParents initialFromLine=$initialFromLine" }

  var nextSkipFolds: TextLine? = initialFromLine
  // Each pass asks the helper for one more row from the current line. Because each found row
  // covers one more line of the viewport, the next query starts lower.
  do {

    val maybeCandidate: Pair<Long, NodeWithAspect<PresentableNodeAspect>>? = namedParentsHelper(
      resultsOffsetsSoFar = resultOffsets,
      resultLineNumbersSoFar = resultLineNumbers,
      root = root,
      languageSelection = languageSelection,
      whitesSpaceMap = whiteSpacesMap,
      fromLine = nextSkipFolds,
      nodeToAspect = nodeToAspect,
      textLines = textLines,
      folds = folds,
      editorViewport = editorViewport,
      scrollY = scrollY,
      paddingTop = paddingTop,
      parentLinesLayout = parentLinesLayout
    )


    maybeCandidate?.let {
      result += maybeCandidate
      resultOffsets += maybeCandidate.second.node.startOffset
      resultLineNumbers += textLines.offsetToLineNumber(maybeCandidate.second.node.startOffset)
      // The current line is moved forward only after a hit, and result.size limits how far past
      // folded lines it may move.
      nextSkipFolds = nextSkipFolds?.nextSkipFolds(folds, result.size)
    }
  } while (maybeCandidate != null && nextSkipFolds != null && result.size < stickyLinesMaxCount)

  result.forEach {
    if (logger.isTraceEnabled) logger.trace { idText(it.second) + " -> " + textLines.offsetToLineNumber(it.first) }
    if (logger.isTraceEnabled) logger.trace { "======================================================" }

  }
  if (logger.isTraceEnabled) logger.trace { "==================== namedParents END ====================\n\n" }

  return result
}

/**
 * Returns the outermost acceptable ancestor of the first non-whitespace leaf at fromLine's start,
 * or null if there is no line, no leaf or no ancestor passes.
 */
private fun namedParentsHelper(
  resultsOffsetsSoFar: Set<Long>,
  resultLineNumbersSoFar: Set<Long>,
  root: SyntaxNode,
  languageSelection: LanguageSelection,
  whitesSpaceMap: NodeAspectMap<WhitespaceNodeAspect>,
  fromLine: TextLine?,
  nodeToAspect: (SyntaxNode) -> (PresentableNodeAspect?),
  textLines: TextLines,
  folds: IntervalsQuery<*, Fold>,
  editorViewport: EditorViewport,
  scrollY: Dp,
  paddingTop: Dp,
  parentLinesLayout: LinesLayout
): Pair<Long, NodeWithAspect<PresentableNodeAspect>>? {
  fromLine ?: return null

  if (logger.isTraceEnabled) logger.trace { "\n-----------------------------------------------" }
  if (logger.isTraceEnabled) logger.trace { "namedParent fromLine.lineNumber=${fromLine.lineNumber}" }
  val leafMaybe = root.contextLeaf(fromLine.fromChar, languageSelection)

  if (logger.isTraceEnabled) logger.trace { "fromLine text=${fromLine.text(fromLine.fromChar, fromLine.toChar)}" }

  val wsNodeAspect: WhitespaceNodeAspect? =
    leafMaybe.type as? WhitespaceNodeAspect
      ?: whitesSpaceMap[leafMaybe.type]

  // If the leaf at the line start is whitespace, the next leaf to the right that is not whitespace
  // is used instead, so indentation leads to the line's first real token.
  val leaf = if (wsNodeAspect == null) leafMaybe else leafMaybe.leafRightSkipWhitespaces(whitesSpaceMap)

  if (logger.isTraceEnabled) logger.trace { "@ leaf?.type=${leaf?.type} range${leaf?.textRange}" }

  leaf ?: return null

  // Outermost ancestors first, skipping those already taken or starting on an already taken line
  val ancestors: List<SyntaxNode> =
    leaf.ancestors()
      .filter { !resultsOffsetsSoFar.contains(it.startOffset) && !resultLineNumbersSoFar.contains(textLines.offsetToLineNumber(it.startOffset)) }
      .toReversedList()

  for (it in ancestors) {
    // A node qualifies only if its aspect marks it as a file-structure element, its identifier
    // range is not empty, it spans more than two lines, and no fold rules it out.
    val aspect = nodeToAspect(it)
    val candidate: Pair<Long, NodeWithAspect<PresentableNodeAspect>>? =
      if (aspect != null && aspect.isFileStructureElement(it)) {
        val candidate = IJNodeAspect(it, aspect)
        val idRange = candidate.idRange()
        val nodeIdStart = idRange.start
        val nodeIdStartLineNumber = textLines.offsetToLineNumber(nodeIdStart)

        val emptyRange = nodeIdStart == idRange.end
        if (!emptyRange
            && isMoreThaTwoLinesNode(candidate, textLines, nodeIdStartLineNumber)
            && !inFoldOrHasFoldStartingSameLine(nodeIdStart, candidate.node.endOffset, folds, textLines, nodeIdStartLineNumber)
        ) {

          val lineHeight = editorViewport.lineHeight
          val nodeEndLineNumber = textLines.offsetToLineNumber(candidate.node.endOffset)

          if (logger.isTraceEnabled) logger.trace {
            "fromLine!!.fromChar=${fromLine.fromChar} nodeIdStartLineNumber=$nodeIdStartLineNumber nodeEndLine.lineNumber=$nodeEndLineNumber idText=${idText(candidate)}"
          }
          if (fromLine.lineNumber in nodeIdStartLineNumber until nodeEndLineNumber) {
            val idStartPointMaybe = editorViewport.offsetToPoint(nodeIdStart)
            if (idStartPointMaybe != null) {
              if (logger.isTraceEnabled) {
                val endPoint = editorViewport.offsetToPoint(candidate.node.startOffset)
                logger.trace { "! found candidate startPoint=${endPoint?.y} idStartPoint=${idStartPointMaybe.y} -> ${idText(candidate)}" }
              }

              val nodeLineLayout = parentLinesLayout.line(nodeIdStart)
              val isDoubleLine = nodeLineLayout.totalHeight.toHeight(lineHeight) != lineHeight
              // Bottom of the sticky lines found so far; a double-height line takes one line less
              val adjustedScrollY: Dp = (scrollY + paddingTop + (resultsOffsetsSoFar.size * lineHeight)) - (if (isDoubleLine) lineHeight else 0.dp)
              // Example: scrollY 400dp, paddingTop 12dp, two rows found and lineHeight 20dp give
              // 452dp. An identifier at y 440dp is taken and one at 460dp is rejected, after which
              // inner ancestors are tried.
              if ((idStartPointMaybe.y to adjustedScrollY).let { (y, adjustedScrollY) -> y < adjustedScrollY}) {
                nodeIdStart to candidate
              } else {
                if (logger.isTraceEnabled) logger.trace {
                  "idStartPoint=${idStartPointMaybe.y} is greater than adjustedScrollY=${adjustedScrollY} -> ${idText(candidate)}"
                }
                null
              }
            } else {
              if (logger.isTraceEnabled) logger.trace {
                "idStartPoint is null (scrolled up)"
              }
              // With no viewport point for the identifier, the node is accepted without the height
              // check.
              nodeIdStart to candidate

            }
          } else {
            if (logger.isTraceEnabled) logger.trace {
              "fromLine line number ${fromLine.lineNumber} is out of candidate range [${nodeIdStartLineNumber}, ${nodeEndLineNumber}) ${idText(candidate)}"
            }
            null
          }
        } else null
      } else null
    if (candidate != null) {
      return candidate
    }
  }
  return null
}

private fun inFoldOrHasFoldStartingSameLine(
  nodeIdStart: Long,
  nodeEnd: Long,
  folds: IntervalsQuery<*, Fold>,
  textLines: TextLines,
  startLineNumber: Long
): Boolean {
  val range1 = TextRange(nodeIdStart, nodeEnd)
  // The node lies inside a fold, or a fold not enclosed by the node starts on the node's first line
  val any1 = folds.asIterable().any {
    val foldRange = it.toRange()
    range1.intersect(foldRange).second == IntersectionType.Inside ||
      (!(it.from >= nodeIdStart && nodeEnd > it.to + 1) && startLineNumber == textLines.offsetToLineNumber(it.from))
  }
  return any1
}

/**
 * Steps through at most resultSize + 2 following lines and returns the first that touches no fold.
 * It returns null at the end of the text and the last line reached if every step hit a fold.
 */
private fun TextLine.nextSkipFolds(
  nextSkipFolds: IntervalsQuery<*, Fold>,
  resultSize: Int
): TextLine? {
  var current = this
  for (i in 0..resultSize + 1) {
    current = current.next() ?: return null
    val inFoldOrHasFold = current.hasFoldOrInFold(nextSkipFolds)
    if (!inFoldOrHasFold)
      return current
  }
  return current
}

private fun TextLine.hasFoldOrInFold(query: IntervalsQuery<*, Fold>): Boolean {
  // Any kind of overlap between a fold and the line's character range counts, not only full
  // containment.
  val lineRange = TextRange(fromChar, toChar)
  return query.asIterable().any { interval ->
    val foldRange = interval.toRange()
    lineRange.intersect(foldRange).second != IntersectionType.None
  }
}

private fun isMoreThaTwoLinesNode(n: NodeWithAspect<PresentableNodeAspect>, textLines: TextLines, nodeIdStartLineNumber: Long): Boolean {
  val nodeEnd = n.node.endOffset
  val nodeEndLineNumber = textLines.offsetToLineNumber(nodeEnd)
  val isTwoLine = nodeEndLineNumber - nodeIdStartLineNumber > 1

  return isTwoLine
}

val ElnoviaContext.StickyLinesShadow: Shadow
  /**
   * The shadow uses the theme's small-shadow colour at half alpha, moved 1dp down, with a 6dp blur
   * on light themes and 10dp otherwise.
   */
  @Composable get() = with(density) {
    Shadow(
      color = theme[ThemeKeys.smallShadow].applyAlpha(0.5f),
      offset = Offset(0f, 1.dp.toPx()),
      blurRadius = if (isLightTheme()) 6.dp.toPx() else 10.dp.toPx()
    )
  }

val WithoutBottomClip = GenericShape(StickyLinesViewWithoutBottomClip)

@Composable
private fun ElnoviaContext.isLightTheme() = theme.getOrNull(ThemeKeys.themeKind)?.let { it == ThemeKind.Light } ?: true

/**
 * Returns how far the node's end point lies above scrollY + paddingTop + extraPad, or 0dp when it
 * has not reached that line or has no viewport point. Example: 400 + 12 + 20 = 432dp with the end
 * at 420dp gives 12dp.
 */
internal fun outset(
  editorViewportCell: State<EditorViewport>,
  astNodeWithAspect: NodeWithAspect<PresentableNodeAspect>,
  scrollYCell: State<Dp>,
  paddingTop: Dp,
  extraPad: Dp,
): Dp {
  val editorViewport = editorViewportCell.value
  val endPoint = editorViewport.offsetToPoint(astNodeWithAspect.node.endOffset)
  endPoint ?: return 0.dp

  val scrollY by scrollYCell

  val d: Dp = (scrollY + paddingTop + extraPad).let { y ->
    val lineX = endPoint.y
    if (y >= lineX) {
      // Since y >= lineX here, the absolute value equals y - lineX, so the result grows by the
      // same amount the end scrolls past.
      abs((lineX - scrollY - paddingTop).minus(extraPad))
    } else {
      0.dp
    }
  }
  return d
}

/**
 * Gives the text of the node's identifier as its aspect reports it, or null for a null node or a
 * node with no identifier. It is used only in trace messages.
 */
private fun idText(idText: NodeWithAspect<PresentableNodeAspect>?): String? {
  return idText?.let { n ->
    n.aspect.id(n.node)?.text?.toString()
  }
}
