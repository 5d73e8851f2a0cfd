/*
 * Computes an indent for each line of a character range by walking the syntax tree token by token
 * from a parser-chosen base node. Rules matched on ancestors that start at the current token open
 * regions on a stack; each region keeps the indent before it and the node that ends it, and
 * popping a region restores that indent. Lines before the range are walked too, and their original
 * indentation re-anchors region indents so new indents fit existing code. Block rules instead
 * write whole line ranges at once. calculate drives the walk and builds the result.
 */
package valvoRo.indenter

import valvoRo.FormatterUtils
import valvoRo.TextContent
import valvoRo.getAbsoluteIndentSize
import valvoRo.isToken
import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.length
import fleet.com.jetbrains.lang.syntax.lastLeaf
import fleet.com.jetbrains.lang.syntax.leafRight

class IndentingSession(
    private val rules: IndenterRulesSet,
    private val root: SyntaxNode,
    private val text: TextContent,
    private val offsetRange: LongRange,
    private val settings: IndentingEditorSettings,
    private val parserSpecific: IndentParserSpecific,
    private val logger: IndentingLogger = IndentingLogger.noLog,
    private val aspectProvider: NodeAspectProvider = NodeAspectProvider.empty,
    leftRootAlign: Boolean = true
) {
    // ===== from range =====
    private val lineFrom: Long = text.lineNumber(offsetRange.start)
    /**
     * Both ends are inclusive, so a range inside one line gives lineFrom == lineTo and finalize
     * expects exactly one collected indent.
     */
    private val lineTo: Long = text.lineNumber(offsetRange.endInclusive)

    // ===== region =====
    private var regionId: Int = 0
    /**
     * Stack of open regions, innermost last; closing only ever inspects the last entry, so an
     * outer region whose end was passed stays open until every region above it has closed.
     */
    private val activeRegions: ArrayDeque<ActiveIndentRegion> = ArrayDeque()

    // ===== currentNode cursor =====
    private val baseNode: SyntaxNode = parserSpecific.getBaseNode(root, offsetRange)
    /**
     * Stays -1 until the first token is visited, which activeRegionsAdjustment treats as "no line
     * yet".
     */
    private var currentNodeStartLine: Long = -1
    private var currentIndent: Long = 0
    /**
     * Indent left behind by a greedy region that just closed; the next recorded line uses it once
     * (in tryApplyIndents only when that line is empty) and it is then cleared.
     */
    private var defferedGreedyIndent: Long? = null
    private var currentNode: SyntaxNode = baseNode

    // ===== results =====
    private val baseIndent =
        if (leftRootAlign && baseNode.startOffset == 0L)
            /**
             * A base node at the very start of the text is aligned to column 0 when leftRootAlign
             * is set; otherwise the base node's existing indent is the starting point.
             */
            0L
        else
            getAbsoluteIndentSize(baseNode, text, settings)
    /**
     * The line just before the base node's line is passed, one less than the first line the walk
     * can reach.
     */
    private val result: IndentResults = IndentResults(
        settings,
        lineFrom,
        lineTo,
        text.lineNumber(baseNode.startOffset) - 1
    )

    /**
     * The root region's computed indent is not applied here, so currentIndent stays at baseIndent
     * while that region sits at the bottom of the stack and records baseIndent as its
     * indent-before.
     */
    init {
        setCurrentIndent(baseIndent)
        openRegion(
            IndentingRule("root", true, { true }, true, { null }, false, IndentType.ABSOLUTE_ZERO, null, null, emptyList(), null),
            currentNode
        )
        logger.baseInfo(baseNode, lineFrom, lineTo)
    }

    /**
     * Each token goes through two phases: regions whose rules start before the token are opened
     * and indents applied, then regions starting after the token are opened; the closes around
     * each open pass pop regions whose end the cursor has already reached. Stopping once a token
     * starts past lineTo lets finalize fill any lines not yet recorded.
     */
    fun calculate(): List<String> {
        logger.start()
        val firstNode = nextToken(baseNode) ?: return finalize()
        currentNode = firstNode
        while (true) {
            currentNodeStartLine = text.lineNumber(currentNode.startOffset)
            tryCloseRegions(false)
            openRegions(true)
            tryCloseRegions(false)
            logger.changeNode(currentNode, currentIndent, result.lastIndentedLine, activeRegions.size)
            if (currentNodeStartLine > lineTo)
                return finalize()
            tryApplyIndents()
            tryCloseRegions(true)
            openRegions(false)
            tryCloseRegions(true)
            currentNode = nextToken(currentNode) ?: return finalize()
        }
    }

    /**
     * Pads the result up to lineTo - lineFrom + 1 entries; the deferred greedy indent is used for
     * the first padded line only and currentIndent for the rest.
     */
    private fun finalize(): List<String> {
        while (lineTo - lineFrom + 1 > result.collectedSize) {
            result.addNext(defferedGreedyIndent ?: currentIndent)
            logger.fillUndone(defferedGreedyIndent ?: currentIndent, result.lastIndentedLine, activeRegions.size)
            defferedGreedyIndent = null
        }
        logger.finish()
        return result.build()
    }

    /**
     * Regions are opened only on tokens; ancestors are then found by walking up from the token.
     */
    private fun openRegions(openBeforeToken: Boolean) {
        if (currentNode.isToken) {
            openRegionsInAncestorNodesReq(openBeforeToken, currentNode, currentNode)
        }
    }

    /**
     * Jumps the cursor over a region that starts before the range and also ends before it, so its
     * contents are not walked. Returns true only when the cursor moved; every other case returns
     * false and the rule is applied normally.
     */
    private fun trySkipRuleRegionThatEndsBeforeRange(node: SyntaxNode, rule: IndentingRule): Boolean {
        if (node.startOffset >= offsetRange.start)
            return false

        val endNode = rule.endLocator(node) ?: return false
        if (endNode.endOffset >= offsetRange.start)
            return false

        // For a non-inclusive end the region stops at the token before the end token, and a
        // newline there is stepped back over as well, so the cursor lands on the region's last
        // real token.
        val lastToken = if (endNode.isToken) endNode else leafRight(endNode) ?: return false
        val nextAfterRuleNode = if (rule.endsInclusive) lastToken else (prevToken(lastToken) ?: return false)
        if (nextAfterRuleNode == currentNode || nextAfterRuleNode.endOffset == currentNode.startOffset)
            return false

        var newCurrentNode = if (nextAfterRuleNode.let(parserSpecific::isNewLine)) {
            prevToken(nextAfterRuleNode) ?: return false
        } else {
            nextAfterRuleNode
        }

        if (newCurrentNode == currentNode)
            return false
        if (newCurrentNode.endOffset == currentNode.startOffset)
            return false

        // A landing point before the cursor would move the walk backwards, so the rule's end
        // locator is rejected outright.
        if (newCurrentNode.startOffset < currentNode.startOffset)
            throw AssertionError("Rule `${rule.name}` returned end node ${newCurrentNode.type}(`${newCurrentNode.text}`, ${newCurrentNode.startOffset}-${newCurrentNode.endOffset}) that starts before its region ${currentNode.type}(`${currentNode.text}`, ${currentNode.startOffset}-${currentNode.endOffset})")
        if (rule.startsInclusive)
            return false
        if (rule.greedyCondition?.invoke(node) == true)
            return false

        val newNodeLine = text.lineNumber(nextAfterRuleNode.startOffset)
        // Skipping is refused when the end lies on the line right before the range or later, since
        // that line's indent still has to be computed as context.
        if (newNodeLine >= lineFrom - 1)
            return false

        logger.skipRuleBeforeRange(currentIndent, result.lastIndentedLine, activeRegions.size, rule, currentNode, newCurrentNode)
        currentNode = newCurrentNode
        currentNodeStartLine = text.lineNumber(currentNode.startOffset)

        return true
    }

    /**
     * With inclusive false a region closes once the cursor starts at or after its end node's
     * start; with inclusive true, once the cursor ends at or after its end node's end. Only
     * regions whose endsInclusive matches the pass are closed, so each region closes in exactly
     * one of the two phases of calculate.
     */
    private fun tryCloseRegions(inclusive: Boolean) {
        while (true) {
            val activeRegion = activeRegions.lastOrNull() ?: return
            // A region without an end node never closes and also blocks closing of everything
            // below it.
            activeRegion.endNode ?: return
            if (activeRegion.rule.endsInclusive != inclusive)
                return
            if (if (inclusive)
                    currentNode.endOffset >= activeRegion.endNode.endOffset
                else
                    currentNode.startOffset >= activeRegion.endNode.startOffset
            )
                closeRegion(currentNode)
            else
                return
        }
    }

    /**
     * Records the indent of the current token's line, or of blank lines covered by a multi-line
     * newline token, unless that line already has an indent.
     */
    private fun tryApplyIndents() {
        if (parserSpecific.isSpace(currentNode))
            return

        val isNewLine = parserSpecific.isNewLine(currentNode)

        when {
            isNewLine -> {
                val newLinesCount =  if (currentNode.length == 1L) 1 else currentNode.text.count { it == '\n' }
                if (newLinesCount > 1) {
                    var currentline = currentNodeStartLine
                    for(i in 1 until newLinesCount) {
                        currentline++
                        result.add(currentline, defferedGreedyIndent ?: currentIndent)
                        logger.multilineIndent(currentline, defferedGreedyIndent ?: currentIndent, activeRegions.size)
                        defferedGreedyIndent = null
                    }
                    return
                }
            }
        }

        // Lines are indented by their first token only; later tokens on the same line are skipped.
        if (currentNodeStartLine <= result.lastIndentedLine)
            return

        if (isNewLine || currentNode.isToken) {
            activeRegionsAdjustment()
            val deffered = defferedGreedyIndent
            // The greedy indent is used only if the line's content is empty; otherwise it is
            // discarded and currentIndent wins.
            val indent = if (deffered != null && text.line(currentNodeStartLine).content.isEmpty())
                deffered
            else currentIndent
            result.add(currentNodeStartLine, indent)
            defferedGreedyIndent = null
        }
    }

    /**
     * For context lines before the range that start with this token, shifts region deltas so the
     * computed indent matches the line's original indent. Example: computed 4, original 6 gives
     * delta 2; the top region's delta grows by 2 and currentIndent becomes 6, so lines inside the
     * range inherit the existing layout.
     */
    private fun activeRegionsAdjustment() {
        val currentLine = currentNodeStartLine
        val activeRule = activeRegions.lastOrNull() ?: return
        if (currentLine < 0)
            return
        if (currentLine >= lineFrom)
            return


        if (text.line(currentLine).content.isBlank())
            return

        if (!currentNode.startsFromNewLine(parserSpecific))
            return

        // Only these indent types, or the bare root region, are re-anchored; a region whose rule
        // starts and ends on the same line is not.
        if (activeRule.rule.indentType == IndentType.STANDARD ||
            activeRule.rule.indentType == IndentType.DOUBLE ||
            activeRule.rule.indentType == IndentType.SKIP ||
            activeRegions.size == 1
        ) {
            val endLineNumber = FormatterUtils.lastApplyingLineOfRegion(activeRule.rule.endsInclusive, text, activeRule.enterNode, activeRule.endNode)
            val isSingleLineRule = activeRule.startLineNumber == endLineNumber
            val originIndent = getOriginLineIndent(currentLine)
            val delta = originIndent - currentIndent
            if (delta != 0L && !isSingleLineRule) {
                activeRule.adjustDelta(activeRule.adjustedIndent.delta + delta)
                setCurrentIndent(originIndent.toLong())
                logger.adjustIndent(activeRule, currentIndent, currentLine, delta)
            }
        }

        // When the top region started inclusively on this very line, its expected indent is
        // recomputed from the parent's adjusted indent and compared with the original. The parent
        // absorbs the difference, and for CANCEL both regions' adjusted indents are rebuilt from
        // the original indent.
        if (activeRule.rule.startsInclusive && activeRule.startLineNumber == currentLine && activeRegions.size > 1) {
            val parentRegion = activeRegions[activeRegions.size - 2]
            val theoreticalIndent = calculateRegionIndent(
                activeRule.rule,
                activeRule.enterNode,
                parentRegion.adjustedIndent.indent,
                parentRegion
            )
            val originIndent = getOriginLineIndent(currentLine)

            val delta = originIndent - theoreticalIndent
            // Also runs when the parent's delta was already adjusted earlier, even if this line
            // matches exactly.
            if (delta != 0L || parentRegion.adjustedIndent.delta != parentRegion.originIndent.delta) {
                when (activeRule.rule.indentType) {
                    IndentType.CANCEL -> {
                        parentRegion.adjustedIndent = RegionIndents(
                            originIndent + parentRegion.originIndent.delta,
                            originIndent.toLong()
                        )
                        activeRule.adjustedIndent = RegionIndents(
                            -parentRegion.adjustedIndent.delta,
                            parentRegion.adjustedIndent.indent
                        )
                    }

                    IndentType.ABSOLUTE_ZERO,
                    IndentType.SINGLE_SPACE,
                    IndentType.STANDARD,
                    IndentType.NEGATIVE_STANDARD -> {
                        parentRegion.adjustDelta(parentRegion.originIndent.delta + delta)
                        activeRule.adjustDelta(theoreticalIndent - parentRegion.originIndent.indent)
                    }
                    else -> {
                        // Other indent types leave both regions and currentIndent unchanged.
                        return
                    }
                }
                setCurrentIndent(originIndent.toLong())
                logger.adjustIndent(parentRegion, currentIndent, currentLine, delta)
            }
        }
    }

    /**
     * Pops the innermost region and restores the indent that was in force before it opened.
     */
    private fun closeRegion(currentNode: SyntaxNode) {
        val region = activeRegions.removeLast()
        val resultIndent = region.adjustedIndent.indentBefore
        // A greedy region hands its own indent to the following empty line, so a blank line right
        // after a block keeps the block's indent.
        defferedGreedyIndent = if (region.isGreedy) region.adjustedIndent.indent else null
        logger.closeRegion(currentIndent, result.lastIndentedLine, region, currentNode, activeRegions.size)
        setCurrentIndent(resultIndent)
    }

    /**
     * Returns the indent to use after opening; when the region is not pushed this is the unchanged
     * currentIndent.
     */
    private fun openRegion(rule: IndentingRule, currentNode: SyntaxNode): Long {
        val collapsedRegion = tryCollapse(rule, currentNode, currentNodeStartLine)
        val newIndent = calculateRegionIndent(rule, currentNode)
        val isGreedy = collapsedRegion?.isGreedy ?: (rule.greedyCondition?.invoke(currentNode) == true)
        val newActiveRegion = ActiveIndentRegion(
            rule,
            currentNodeStartLine,
            newIndent,
            currentIndent,
            regionId,
            currentNode,
            getRuleExitNode(rule, currentNode),
            isGreedy
        )
        // A non-greedy region that would end at its own entry node is not pushed when it covers
        // nothing (not startsInclusive on a token, or not endsInclusive).
        if (!isGreedy && newActiveRegion.endNode == newActiveRegion.enterNode && (!newActiveRegion.rule.startsInclusive && newActiveRegion.enterNode.isToken || !newActiveRegion.rule.endsInclusive))
            return currentIndent

        // regionId advances only for regions that are actually pushed.
        regionId++
        logger.openRegion(newIndent, newActiveRegion, currentNode, activeRegions.size)
        activeRegions += newActiveRegion
        return newIndent
    }

    /**
     * Returns whatever the rule's end locator gives for this node, or null if it finds no end.
     */
    private fun getRuleExitNode(rule: IndentingRule, currentNode: SyntaxNode): SyntaxNode? {
        val exitNode = rule.endLocator(currentNode) ?: return null
        val lastActiveRegion = activeRegions.lastOrNull() ?: return exitNode
        lastActiveRegion.endNode ?: return exitNode
        return exitNode
    }

    /**
     * For a collapsable rule, closes each top region that collapses with it on this node and line;
     * the region closed last is returned so the new region can inherit its greedy flag.
     */
    private fun tryCollapse(rule: IndentingRule, currentNode: SyntaxNode, currentNodeStartLine: Long): ActiveIndentRegion? {
        if (!rule.collapsable)
            return null

        var result: ActiveIndentRegion? = null
        while (true) {
            val lastActiveRegion = activeRegions.lastOrNull() ?: return result
            if (!lastActiveRegion.isCollapsesWith(currentNode, currentNodeStartLine, rule, text))
                return result
            closeRegion(currentNode)
            logger.collapseRegion(currentIndent, currentNodeStartLine, rule, lastActiveRegion, currentNode, activeRegions.size)
            result = lastActiveRegion
        }
    }

    /**
     * Derives a region's indent from the indent in force and the enclosing region. With an indent
     * size of 4, STANDARD turns 8 into 12, DOUBLE turns 8 into 16, and NEGATIVE_STANDARD turns 2
     * into 0 because of the clamp.
     */
    private fun calculateRegionIndent(rule: IndentingRule, currentNode: SyntaxNode, currentIndent: Long, lastActiveRegion: ActiveIndentRegion?): Long {
        return when (rule.indentType) {
            IndentType.CANCEL -> {
                // CANCEL undoes the enclosing region by returning its indent-before, unless there
                // is none or it is itself CANCEL.
                if (lastActiveRegion == null || lastActiveRegion.rule.indentType == IndentType.CANCEL)
                    currentIndent
                else
                    lastActiveRegion.adjustedIndent.indentBefore
            }
            IndentType.STANDARD -> currentIndent + getAbsoluteIndentSize(settings)
            IndentType.DOUBLE -> currentIndent + getAbsoluteIndentSize(settings) * 2
            IndentType.NEGATIVE_STANDARD -> (currentIndent - getAbsoluteIndentSize(settings)).coerceAtLeast(0)
            IndentType.SINGLE_SPACE -> currentIndent + 1
            IndentType.ABSOLUTE_ZERO -> 0
            IndentType.SKIP -> currentIndent
            // RESET keeps the enclosing region's indent-before when that region opened on the
            // node's own line; when it opened on an earlier line, regions opened on or after the
            // node's line are subtracted instead.
            IndentType.RESET -> {
                if (lastActiveRegion == null || lastActiveRegion.rule.indentType == IndentType.CANCEL) {
                    currentIndent
                } else {
                    val offset = if (rule.startsInclusive) currentNode.startOffset else currentNode.endOffset
                    val startCurrentNodeLine = text.lineNumber(offset)
                    if (lastActiveRegion.startLineNumber < startCurrentNodeLine) {
                        getCalculatedIndent(startCurrentNodeLine)
                    } else {
                        lastActiveRegion.adjustedIndent.indentBefore
                    }
                }
            }
            IndentType.CURRENT -> getCalculatedIndent(currentNodeStartLine)
            // ALIGNMENT lines up with the column of the node's start or end. If that column is the
            // line's original indent, the current indent is kept; otherwise the column keeps its
            // distance from the line's indent. Example: original indent 4, column 10, last
            // computed indent 8 gives 10 - 4 + 8 = 14.
            IndentType.ALIGNMENT -> {
                val offset = if (rule.startsInclusive) currentNode.startOffset else currentNode.endOffset
                val currentNodeStartLine = text.lineNumber(offset)
                val beforePositionAtLine = offset - text.lineStartOffset(currentNodeStartLine)

                val line = text.line(currentNodeStartLine)
                val columnBefore = getColumnNumber(settings, line.content,  beforePositionAtLine)
                val indentBefore = getAbsoluteIndentSizeForLine(settings, line)

                if (columnBefore == indentBefore.toLong()) {
                    currentIndent
                } else {
                    // Falls back to the line's original indent when nothing has been recorded yet.
                    val indentAfter = result.lastIndentSize ?: indentBefore
                    columnBefore - indentBefore + indentAfter
                }
            }
            else -> throw Exception("Rule type ${rule.indentType} is not supported for region indent calculation")
        }
    }

    private fun calculateRegionIndent(rule: IndentingRule, currentNode: SyntaxNode): Long {
        return calculateRegionIndent(rule, currentNode, currentIndent, activeRegions.lastOrNull())
    }

    private fun getCalculatedIndent(lineNumber: Long): Long {
        var indent = currentIndent
        for (i in activeRegions.size - 1 downTo 0) {
            val region = activeRegions[i]
            if (region.startLineNumber >= lineNumber)
                indent -= region.adjustedIndent.delta
            else
                break
        }
        return indent
    }

    /**
     * Handles CUSTOM, LEAVE_AS_IS and SAVE_RELATIVE rules by writing the indents of the rule's
     * whole line range at once, with no region pushed.
     */
    private fun applyBlockRule(rule: IndentingRule, openNode: SyntaxNode) {
        val exitNode = getRuleExitNode(rule, openNode)
        val lines = getRegionLineRange(rule, text, openNode, exitNode, result.lastIndentedLine)
        // An empty line range writes nothing.
        if (lines.first >= lines.last + 1)
            return
        if (lines.first > lines.last)
            throw Exception("Invalid rule '${rule.name}'. It starts after its end. It starts at line ${lines.first} but ends at line ${lines.last}")
        // Block ranges must begin after the last recorded line, since results are only appended in
        // line order.
        if (lines.start <= result.lastIndentedLine)
            throw Exception("IndentingSession error. Custom region [$lines] starts before last indented line [${result.lastIndentedLine}]  ")

        when (rule.indentType) {
            IndentType.CUSTOM -> applyBlockCustomRule(rule, lines, openNode, exitNode)
            IndentType.LEAVE_AS_IS, IndentType.SAVE_RELATIVE -> applyBlockSaveOriginRule(rule, lines)
            else -> throw Exception("Unsupported rule block type")
        }
    }

    /**
     * LEAVE_AS_IS keeps original indents. SAVE_RELATIVE shifts them by the amount the opening line
     * moved: original 2 and computed 6 give an offset of 4, so a block line originally at 4
     * becomes 8.
     */
    private fun applyBlockSaveOriginRule(rule: IndentingRule, lines: LongRange) {
        val relativeOffset = if (rule.indentType == IndentType.LEAVE_AS_IS) {
            0
        } else {
            when {
                result.isEmpty() -> 0
                // Lines before the range and an empty result have no computed indent to compare
                // against, so no shift is applied.
                currentNodeStartLine < lineFrom -> 0
                else -> {
                    val originFirstLineIndent = getOriginLineIndent(currentNodeStartLine)
                    val lastIndentSize = result.lastIndentSize!!
                    lastIndentSize - originFirstLineIndent
                }
            }
        }
        applyBlockSaveRelativeRule(rule, lines, relativeOffset)
    }

    /**
     * Only lines inside lineFrom..lineTo are recorded; lines of the block outside the range are
     * passed over.
     */
    private fun applyBlockSaveRelativeRule(rule: IndentingRule, lines: LongRange, relativeOffset: Int) {
        for (nextLineNo in lines.first..lines.last) {
            if (nextLineNo in lineFrom..lineTo) {
                val line = text.line(nextLineNo)
                val originLineIndent = if (line.content.isEmpty()) {
                    if (result.isEmpty())
                        if (nextLineNo > 0L) getOriginLineIndent(nextLineNo - 1) else 0
                    else
                        result.lastIndentSize!!
                } else {
                    getAbsoluteIndentSizeForLine(settings, line) + relativeOffset
                }

                result.add(nextLineNo, originLineIndent)
                logger.blockIndent(rule, nextLineNo, originLineIndent)
            }
        }
    }

    /**
     * Delegates the rule's lines to the rule's calculator, which must return one indent string per
     * line, then moves the cursor to the region's exit node.
     */
    private fun applyBlockCustomRule(rule: IndentingRule, ruleLines: LongRange, openNode: SyntaxNode, exitNode: SyntaxNode?) {
        // A block starting before the range is anchored on its first line's original indent;
        // otherwise on the current indent.
        val baseIntent = if (ruleLines.first < lineFrom) {
            getOriginLineIndent(ruleLines.first)
        } else {
            currentIndent.toInt()
        }
        val arguments = CustomIndenterArguments(
            text,
            getIndentString(settings, baseIntent),
            ruleLines,
            settings,
            rules,
            openNode,
            exitNode ?: openNode.root().lastLeaf()!!,
            aspectProvider
        )
        val calculator = rule.calculate
            ?: throw Exception("custom calculator is null for custom indent rule '${rule.name}'")
        val calculatedIndents = calculator(arguments)

        val linesCount = (ruleLines.last - ruleLines.first + 1).toInt()
        // A count mismatch aborts the session instead of misaligning indents with lines.
        if (calculatedIndents.size != linesCount)
            throw Exception("Invalid custom rule output. Expected: $linesCount but was ${calculatedIndents.size} lines")

        for (i in 0..<linesCount) {
            val indent = calculatedIndents[i]
            result.add(ruleLines.start + i, indent)
            logger.blockIndent(rule, result.lastIndentedLine, indent.length)
        }

        // With no exit node the start line is set to the text's line count, placing the cursor
        // past every line; otherwise the walk resumes from the exit node, so tokens inside the
        // block are not revisited.
        if (exitNode == null) {
            currentNodeStartLine = text.linesCount()
        } else {
            currentNode = exitNode
            currentNodeStartLine = text.lineNumber(currentNode.startOffset)
        }
    }

    private fun setCurrentIndent(indent: Long) {
        currentIndent = indent
    }

    /**
     * Original indentation width of a line as it stands in the text.
     */
    private fun getOriginLineIndent(lineNumber: Long): Int {
        return getAbsoluteIndentSizeForLine(settings, text.line(lineNumber))
    }

    /**
     * Recurses to the outermost ancestor that starts at the token's offset before applying the
     * node's own rule, so outer regions are pushed before inner ones. Returning false stops rules
     * on descendants from being applied.
     */
    private fun openRegionsInAncestorNodesReq(openBeforeToken: Boolean, currentToken: SyntaxNode, node: SyntaxNode?): Boolean {
        if (node == null)
            return true
        // Ancestors starting at a different offset do not begin at this token, so the climb stops
        // there.
        if (node.startOffset != currentToken.startOffset)
            return true

        if (!openRegionsInAncestorNodesReq(openBeforeToken, currentToken, node.parent()))
            return false

        // Only the first rule in list order that matches the phase, the node and the optional
        // contextual condition is applied; a node never opens more than one region.
        val rule = rules.rules.find {
            it.startsInclusive == openBeforeToken &&
            it.regionStart(node) &&
            (it.contextualCondition == null || it.contextualCondition.invoke(
                CustomContextRuleConditionArguments(text, settings, aspectProvider, node)
            ) == true)
        } ?: return true

        // After a skip the cursor has moved, so rules on this node's descendants must not be
        // applied to the old token.
        if (trySkipRuleRegionThatEndsBeforeRange(node, rule)) {
            logger.skipRule(currentIndent, result.lastIndentedLine, activeRegions.size, node, rule)
            return false
        }

        // Block types write line ranges directly; every other type opens a region and takes its
        // indent as the current one.
        when (rule.indentType) {
            IndentType.CUSTOM, IndentType.LEAVE_AS_IS, IndentType.SAVE_RELATIVE -> applyBlockRule(rule, node)
            else -> setCurrentIndent(openRegion(rule, node))
        }

        return true
    }

}
