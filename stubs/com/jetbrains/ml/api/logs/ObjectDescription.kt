// Stand-in for the ML library's object field description (com.jetbrains.ml.api.logs.ObjectDescription).
package com.jetbrains.ml.api.logs

open class ObjectDescription(val fields: List<EventField<*>>)
