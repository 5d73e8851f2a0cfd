// Stand-in for the ML library's log field (com.jetbrains.ml.api.logs.IntListEventField).
package com.jetbrains.ml.api.logs

class IntListEventField(name: String, lazyDescription: () -> String) : EventField<List<Int>>(name, lazyDescription)
