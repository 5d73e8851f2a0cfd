// Stand-in for the usage-statistics schema field (com.jetbrains.fus.reporting.schema.IntEventField).
package com.jetbrains.fus.reporting.schema

open class IntEventField(name: String, description: String? = null) : EventField<Int>(name, description)
