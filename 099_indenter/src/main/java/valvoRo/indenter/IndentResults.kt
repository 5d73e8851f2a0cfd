package valvoRo.indenter

/**
 * The indents found for the lines from lastIndentedLine + 1 on, in order. Only the lines from
 * lineFrom to lineTo are kept; earlier ones only count as indented.
 */
class IndentResults(
  private val settings: IndentingEditorSettings,
  private val lineFrom: Long,
  private val lineTo: Long,
  lastIndentedLine: Long,
) {
  var lastIndentedLine: Long = lastIndentedLine
    private set

  /** The width of the last indent given, null while none is. */
  var lastIndentSize: Int? = null
    private set

  private val indents = ArrayList<String>()

  val collectedSize: Int
    get() = indents.size

  fun isEmpty(): Boolean = lastIndentSize == null

  fun addNext(indent: Long) = add(lastIndentedLine + 1, indent)

  fun add(line: Long, indent: Long) = add(line, getIndentString(settings, indent.toInt()))

  fun add(line: Long, indent: Int) = add(line, indent.toLong())

  /**
   * A line already indented keeps its indent. Lines skipped on the way to line, such as the inner
   * lines of a token that spans several, get the same indent.
   */
  fun add(line: Long, indent: String) {
    if (line <= lastIndentedLine)
      return
    for (next in lastIndentedLine + 1..line) {
      if (next in lineFrom..lineTo)
        indents.add(indent)
    }
    lastIndentedLine = line
    lastIndentSize = getColumnNumber(settings, indent, indent.length.toLong()).toInt()
  }

  fun build(): List<String> = indents.toList()
}
