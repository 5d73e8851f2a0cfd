// Stand-in for the ML library's log field (com.jetbrains.ml.api.logs.LongEventField).
package com.jetbrains.ml.api.logs

class LongEventField(name: String, lazyDescription: () -> String) : EventField<Long>(name, lazyDescription)
