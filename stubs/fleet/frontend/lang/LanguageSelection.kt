// Stand-in for the host's language support (fleet.frontend.lang.LanguageSelection): which language's nodes a lookup in a tree keeps to.
package fleet.frontend.lang

import fleet.api.workspace.document.LanguageId

data class LanguageSelection(val language: LanguageId)
