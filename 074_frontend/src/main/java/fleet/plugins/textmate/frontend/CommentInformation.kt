package fleet.plugins.textmate.frontend

/** A language's comment forms from its TextMate preferences, each with the element type its comment tokens get. */
data class CommentInformation(val line: LineComment?, val block: BlockComment?) {
  data class LineComment(val prefix: String, val tokenType: TMElementType.OriginalComment)

  data class BlockComment(val prefix: String, val suffix: String, val tokenType: TMElementType.OriginalComment)
}
