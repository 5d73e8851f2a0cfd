/*
 * Logs a language as a rule-validated string event field whose value is the language's name.
 */
package fleet.ml.api

import com.jetbrains.ml.api.logs.RuleBasedStringEventField
import fleet.api.workspace.document.LanguageId

class LanguageEventField(name: String, ruleId: String, lazyDescription: () -> String)
  : RuleBasedStringEventField<LanguageId>(name, ruleId, lazyDescription, LanguageId::name)
