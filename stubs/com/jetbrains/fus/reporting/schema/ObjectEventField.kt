// Stand-in for the usage-statistics schema field (com.jetbrains.fus.reporting.schema.ObjectEventField).
package com.jetbrains.fus.reporting.schema

open class ObjectEventField(name: String, description: String? = null) : EventField<Map<String,Any?>>(name, description)
