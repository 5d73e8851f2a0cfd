// Stand-in for the host's Java language support (fleet.language.java): the language's id.
package fleet.language.java

import fleet.api.workspace.document.LanguageId

val javaId: LanguageId = LanguageId("Java")
