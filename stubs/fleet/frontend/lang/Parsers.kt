// Stand-in for the host's language support: the parser contributed for a language.
package fleet.frontend.lang

import fleet.api.workspace.document.LanguageId
import fleet.ast.Parser
import fleet.kernel.plugins.ContributionRegistry

/** The parser contributed last for [language], or null where no plug-in parses it. */
fun getParser(language: LanguageId): Parser? = ContributionRegistry.all("parser").lastOrNull { it.name == language.name }?.value as Parser?
