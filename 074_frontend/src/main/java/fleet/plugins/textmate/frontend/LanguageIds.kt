package fleet.plugins.textmate.frontend

import fleet.api.workspace.document.LanguageId

/** The language of a TextMate scope: "textmate:" and the scope ("textmate:source.js"), read back by [textMateScope]. */
internal fun String.asLanguage(): LanguageId = LanguageId("textmate:$this")
