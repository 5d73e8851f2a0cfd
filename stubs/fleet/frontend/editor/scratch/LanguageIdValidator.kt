// Stand-in for the host's usage statistics: the rule that checks a reported language id, under its rule id.
package fleet.frontend.editor.scratch

object LanguageIdValidator {
  const val RULE_ID: String = "fleet.language.id"
}
