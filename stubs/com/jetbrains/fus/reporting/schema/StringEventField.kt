// Stand-in for the usage-statistics schema field (com.jetbrains.fus.reporting.schema.StringEventField).
package com.jetbrains.fus.reporting.schema

open class StringEventField(name: String, description: String? = null) : EventField<String>(name, description)
