// Stand-in for the ML library's log field (com.jetbrains.ml.api.logs.BooleanEventField).
package com.jetbrains.ml.api.logs

class BooleanEventField(name: String, lazyDescription: () -> String) : EventField<Boolean>(name, lazyDescription)
