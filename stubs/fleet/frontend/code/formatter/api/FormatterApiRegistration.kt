// Stand-in for the host's code formatter (fleet.frontend.code.formatter.api): a language formatted by the backend's formatter API (kind "formatter").
package fleet.frontend.code.formatter.api

import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerFormattingThroughFormatterApi(languageId: LanguageId) = contribute("formatter", languageId.name, languageId)
