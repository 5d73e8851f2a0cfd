// Stand-in for the ML library's log field (com.jetbrains.ml.api.logs.StringEventField).
package com.jetbrains.ml.api.logs

class StringEventField(name: String, lazyDescription: () -> String, val possibleValues: List<String>?) :
  EventField<String>(name, lazyDescription)
