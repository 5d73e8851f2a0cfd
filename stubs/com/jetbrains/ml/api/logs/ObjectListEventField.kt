// Stand-in for the ML library's log field (com.jetbrains.ml.api.logs.ObjectListEventField).
package com.jetbrains.ml.api.logs

class ObjectListEventField(name: String, lazyDescription: () -> String, val internalObjectDescription: ObjectDescription) :
  EventField<List<ObjectEventData>>(name, lazyDescription)
