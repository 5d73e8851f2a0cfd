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

/** Contributes (kind "commenter") how the language's lines and blocks are commented. */
fun ContributionScope.commenter(languageId: LanguageId, commenter: fleet.frontend.lang.commenter.Commenter<*>) =
  contribute("commenter", languageId.name, commenter)

/** Contributes (kind "enterHandlers") the language's handlers of Enter, in order. */
fun ContributionScope.enterHandlers(language: LanguageId, vararg handlers: fleet.frontend.lang.enterHandler.EnterHandlerAdapter) =
  contribute("enterHandlers", language.name, handlers.toList())

/** Registers [block] as the brace and folding aspect of nodes of [type]. */
fun AspectsRegistrar.registerDefaultBlock(type: Any, block: () -> BaseBraceBlock) {
  register(NodeAspectKey(BraceNodeAspect, type), block)
  register(NodeAspectKey(FoldableNodeAspect, type), block)
}

/** Contributes (kind "braceMatcher") how the braces of the language's trees are paired. */
fun ContributionScope.braceMatcher(languageId: LanguageId, braceMatcher: ASTBraceMatcher<*>) =
  contribute("braceMatcher", languageId.name, braceMatcher)

/** Contributes (kind "indenter") the indenter of the language's lines. */
fun ContributionScope.indenter(languageId: LanguageId, indenter: Indenter) = contribute("indenter", languageId.name, indenter)

/** Contributes (kind "quoteHandler") how the language's quotes are told. */
fun ContributionScope.quoteHandlers(languageId: LanguageId, handler: fleet.frontend.lang.quoteHandler.QuoteHandler) =
  contribute("quoteHandler", languageId.name, handler)

/** Contributes (kind "documentSyntaxProvider", named by its priority) what makes the syntaxes of documents. */
fun ContributionScope.documentSyntaxProvider(priority: Int, extension: DocumentSyntaxProvider.Extension) =
  contribute("documentSyntaxProvider", "$priority", extension)
