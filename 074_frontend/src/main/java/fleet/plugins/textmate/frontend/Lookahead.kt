package fleet.plugins.textmate.frontend

/** The leading whitespace tokens of a line, the window that ends with its first other token, and the line's indent. */
internal data class Lookahead(val skippedWhitespaces: Int, val windowSize: Int, val indent: Int)
