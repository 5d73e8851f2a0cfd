// Stand-in for the usage-statistics schema field (com.jetbrains.fus.reporting.schema.FloatEventField).
package com.jetbrains.fus.reporting.schema

open class FloatEventField(name: String, description: String? = null) : EventField<Float>(name, description)
