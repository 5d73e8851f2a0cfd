// Stand-in for the host's language support: the quote handlers the plug-ins contributed for a language.
package fleet.frontend.lang

import fleet.api.workspace.document.LanguageId
import fleet.frontend.lang.quoteHandler.QuoteHandler
import fleet.kernel.plugins.ContributionRegistry

/** The handlers contributed (kind "quoteHandler") for [languageId], in the order contributed; none for no language. */
fun quoteHandlers(languageId: LanguageId?): List<QuoteHandler> =
  ContributionRegistry.all("quoteHandler").filter { it.name == languageId?.name }.map { it.value as QuoteHandler }
