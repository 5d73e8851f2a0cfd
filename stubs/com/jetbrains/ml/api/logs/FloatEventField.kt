// Stand-in for the ML library's log field (com.jetbrains.ml.api.logs.FloatEventField).
package com.jetbrains.ml.api.logs

class FloatEventField(name: String, lazyDescription: () -> String) : EventField<Float>(name, lazyDescription)
