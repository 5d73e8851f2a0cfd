// Stand-in for the usage-statistics schema field (com.jetbrains.fus.reporting.schema.DoubleEventField).
package com.jetbrains.fus.reporting.schema

open class DoubleEventField(name: String, description: String? = null) : EventField<Double>(name, description)
