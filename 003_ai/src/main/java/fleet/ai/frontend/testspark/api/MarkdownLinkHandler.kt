package fleet.ai.frontend.testspark.api

import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import org.intellij.markdown.ast.ASTNode

/**
 * The visitor of the generated-tests sentence: it takes no node for itself, so links and every other node keep the
 * default markdown rendering.
 */
internal object MarkdownLinkHandler : (ThemedAnnotatedStringBuilder, ASTNode) -> Boolean {
  override fun invoke(builder: ThemedAnnotatedStringBuilder, node: ASTNode): Boolean = false
}
