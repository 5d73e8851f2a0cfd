// Stand-in for the ML library's event registry (com.jetbrains.ml.tools.logs.FusEventRegister).
package com.jetbrains.ml.tools.logs

import com.jetbrains.ml.api.logs.EventField

interface FusEventRegister {
  fun registerEvent(name: String, eventFields: List<EventField<*>>): FusEventLogger
}
