// Stand-in for the host's snippets (fleet.frontend.code.snippets): contributing a language's snippets.
package fleet.frontend.code.snippets

import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionScope

/** Contributes (kind "snippets", named by the language) the language's snippets. */
fun ContributionScope.snippets(languageId: LanguageId, snippets: List<SnippetWithPrefix>) = contribute("snippets", languageId.name, snippets)
