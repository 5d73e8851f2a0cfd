// Stand-in for the ML library's log field (com.jetbrains.ml.api.logs.LongListEventField).
package com.jetbrains.ml.api.logs

class LongListEventField(name: String, lazyDescription: () -> String) : EventField<List<Long>>(name, lazyDescription)
