// Stand-in for the ML library's log field (com.jetbrains.ml.api.logs.EnumEventField).
package com.jetbrains.ml.api.logs

class EnumEventField<T : Enum<*>>(
  name: String,
  lazyDescription: () -> String,
  val enumClass: Class<T>,
  val transform: (T) -> String,
) : EventField<T>(name, lazyDescription)
