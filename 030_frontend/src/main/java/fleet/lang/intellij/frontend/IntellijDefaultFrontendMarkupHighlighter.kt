package fleet.lang.intellij.frontend

import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.FrontendMarkup

/** The mark that a tree of an IntelliJ parser gives by itself: an error node is an error, with the parser's message. */
fun intellijDefaultFrontendMarkupHighlighter(node: SyntaxNode): FrontendMarkup? =
  node.errorMessage?.let { FrontendMarkup(node.textRange, it, FrontendMarkup.Severity.Error) }
