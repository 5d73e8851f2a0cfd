// Stand-in for the ML library's log field (com.jetbrains.ml.api.logs.FloatListEventField).
package com.jetbrains.ml.api.logs

class FloatListEventField(name: String, lazyDescription: () -> String) : EventField<List<Float>>(name, lazyDescription)
