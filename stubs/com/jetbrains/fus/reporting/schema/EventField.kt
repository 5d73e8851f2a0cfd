// Stand-in for the usage-statistics schema field (com.jetbrains.fus.reporting.schema.EventField).
package com.jetbrains.fus.reporting.schema

open class EventField<T>(val name: String, val description: String? = null)
