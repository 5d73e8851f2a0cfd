// Stand-in for the host's Python language support (fleet.language.python): the language's id.
package fleet.language.python

import fleet.api.workspace.document.LanguageId

val pythonId: LanguageId = LanguageId("Python")
