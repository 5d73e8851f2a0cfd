// Stand-in for the ML library's log field (com.jetbrains.ml.api.logs.RuleBasedStringEventField).
package com.jetbrains.ml.api.logs

open class RuleBasedStringEventField<T>(
  name: String,
  val ruleId: String?,
  lazyDescription: () -> String,
  val serialize: (T) -> String,
) : EventField<T>(name, lazyDescription)
