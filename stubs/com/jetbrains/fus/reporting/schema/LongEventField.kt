// Stand-in for the usage-statistics schema field (com.jetbrains.fus.reporting.schema.LongEventField).
package com.jetbrains.fus.reporting.schema

open class LongEventField(name: String, description: String? = null) : EventField<Long>(name, description)
