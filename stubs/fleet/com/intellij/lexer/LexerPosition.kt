// Stand-in for the host's language-parsing kit (fleet.com.intellij.lexer.LexerPosition): where a lexer stands, to go back to.
package fleet.com.intellij.lexer

interface LexerPosition {
  fun getOffset(): Int
  fun getState(): Int
}
