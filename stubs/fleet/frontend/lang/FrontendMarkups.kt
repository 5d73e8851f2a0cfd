// Stand-in for the host's language support (fleet.frontend.lang): contributing what marks a language's syntax nodes (kind "frontendMarkup").
package fleet.frontend.lang

import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.kernel.plugins.ContributionScope

/** [highlighter] answers the mark of one node of a [language] tree, or null for none. */
fun ContributionScope.frontendMarkup(language: LanguageId, highlighter: (SyntaxNode) -> FrontendMarkup?) =
  contribute("frontendMarkup", language.name, highlighter)
