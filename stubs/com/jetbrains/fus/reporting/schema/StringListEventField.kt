// Stand-in for the usage-statistics schema field (com.jetbrains.fus.reporting.schema.StringListEventField).
package com.jetbrains.fus.reporting.schema

open class StringListEventField(name: String, description: String? = null) : EventField<List<String>>(name, description)
