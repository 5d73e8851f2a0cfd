// Stand-in for the host UI toolkit's text: how many lines a paragraph takes, and what ends a cut one.
package fleet.compose.theme.text

data class NoriaParagraphStyle(val maxLines: Long, val ellipsis: String = "\u2026") {
  companion object {
    val oneLine = NoriaParagraphStyle(1L)
    @get:JvmName("getOneLineAlias")
    val OneLine get() = oneLine
    val multiline = NoriaParagraphStyle(Long.MAX_VALUE)
    /** Lines as many as the text needs, set from the left edge. */
    val left = NoriaParagraphStyle(Long.MAX_VALUE)
  }
}
