// Stand-in for the ML library's log field (com.jetbrains.ml.api.logs.IntEventField).
package com.jetbrains.ml.api.logs

class IntEventField(name: String, lazyDescription: () -> String) : EventField<Int>(name, lazyDescription)
