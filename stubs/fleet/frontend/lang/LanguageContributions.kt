// Stand-in for the host's language support (fleet.frontend.lang): contributing a language's parser, highlighter and node aspects.
package fleet.frontend.lang

import elnovia.model.components.editor.TextAttributesKey
import fleet.api.workspace.document.LanguageId
import fleet.ast.Parser
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.kernel.plugins.ContributionScope

/** Contributes (kind "parser", named by the language) the parser of the language's documents. */
fun ContributionScope.parser(language: LanguageId, parser: Parser) = contribute("parser", language.name, parser)

/** Contributes (kind "nodeHighlighter") the style of each node of the language's trees. */
fun ContributionScope.nodeHighlighter(language: LanguageId, highlighter: (SyntaxNode) -> TextAttributesKey?) =
  contribute("nodeHighlighter", language.name, highlighter)

/** Contributes (kind "nodeAspects") the aspects that [f] registers, with the keys it registered. */
fun ContributionScope.nodeAspects(f: AspectsRegistrar.() -> Unit) {
  val registrar = AspectsRegistrar().apply(f)
  contribute("nodeAspects", "${registrar.keys.size} aspects", registrar)
}
