// Stand-in for the ML library's log field (com.jetbrains.ml.api.logs.DoubleEventField).
package com.jetbrains.ml.api.logs

class DoubleEventField(name: String, lazyDescription: () -> String) : EventField<Double>(name, lazyDescription)
