// Stand-in for the usage-statistics schema field (com.jetbrains.fus.reporting.schema.LongListEventField).
package com.jetbrains.fus.reporting.schema

open class LongListEventField(name: String, description: String? = null) : EventField<List<Long>>(name, description)
