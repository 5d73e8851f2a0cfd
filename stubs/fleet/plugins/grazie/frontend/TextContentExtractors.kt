// Stand-in for the host's grammar checking (fleet.plugins.grazie.frontend.textContentExtractor): contributing a language's text extractor.
package fleet.plugins.grazie.frontend

import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionScope

/** Contributes (kind "textContentExtractor", named by the language) the extractor of the language's texts. */
fun ContributionScope.textContentExtractor(language: LanguageId, extractor: () -> TextContentExtractor) =
  contribute("textContentExtractor", language.name, extractor)
