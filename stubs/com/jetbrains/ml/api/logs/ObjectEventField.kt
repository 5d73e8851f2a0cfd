// Stand-in for the ML library's log field (com.jetbrains.ml.api.logs.ObjectEventField).
package com.jetbrains.ml.api.logs

class ObjectEventField(name: String, lazyDescription: () -> String, val objectDescription: ObjectDescription) :
  EventField<ObjectEventData>(name, lazyDescription)
