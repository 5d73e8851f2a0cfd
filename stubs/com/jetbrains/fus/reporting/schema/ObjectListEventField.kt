// Stand-in for the usage-statistics schema field (com.jetbrains.fus.reporting.schema.ObjectListEventField).
package com.jetbrains.fus.reporting.schema

open class ObjectListEventField(name: String, description: String? = null) : EventField<List<Map<String,Any?>>>(name, description)
