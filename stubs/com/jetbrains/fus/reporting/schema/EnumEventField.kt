// Stand-in for the usage-statistics schema field (com.jetbrains.fus.reporting.schema.EnumEventField).
package com.jetbrains.fus.reporting.schema

class EnumEventField<T : Enum<*>>(
  name: String,
  description: String?,
  val values: List<T>,
  val transform: (T) -> String,
) : EventField<T>(name, description)
