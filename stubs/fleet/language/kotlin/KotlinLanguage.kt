// Stand-in for the host's Kotlin language support (fleet.language.kotlin): the language's id.
package fleet.language.kotlin

import fleet.api.workspace.document.LanguageId

val kotlinId: LanguageId = LanguageId("Kotlin")
