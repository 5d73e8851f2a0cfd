// Stand-in for the usage-statistics schema field (com.jetbrains.fus.reporting.schema.BooleanEventField).
package com.jetbrains.fus.reporting.schema

open class BooleanEventField(name: String, description: String? = null) : EventField<Boolean>(name, description)
