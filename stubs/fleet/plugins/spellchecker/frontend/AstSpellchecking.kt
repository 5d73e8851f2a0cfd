// Stand-in for the host's spellchecker (fleet.plugins.spellchecker.frontend): registering a language's strategy.
package fleet.plugins.spellchecker.frontend

import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionScope

/** Contributes [strategy] (kind "astSpellcheckingStrategy") for the syntax trees of [language]. */
fun ContributionScope.registerAstSpellcheckingStrategy(language: LanguageId, strategy: AstSpellcheckingStrategy) =
  contribute("astSpellcheckingStrategy", language.name, strategy)
