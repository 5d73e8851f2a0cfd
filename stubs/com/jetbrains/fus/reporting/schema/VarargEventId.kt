// Stand-in for a registered usage-statistics event (com.jetbrains.fus.reporting.schema.VarargEventId).
package com.jetbrains.fus.reporting.schema

class VarargEventId<T : FieldListDescription>(val eventId: String, val descriptor: T)
