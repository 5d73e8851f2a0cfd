// Stand-in for the host's file templates (fleet.frontend.template): contributing (kind "fileTemplates") the templates a language offers for new files.
package fleet.frontend.template

import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.fileTemplates(language: LanguageId, provider: FileTemplateProvider) = contribute("fileTemplates", language.name, provider)
