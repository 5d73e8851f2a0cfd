// Stand-in for the ML library's log field (com.jetbrains.ml.api.logs.ClassEventField).
package com.jetbrains.ml.api.logs

class ClassEventField(name: String, lazyDescription: () -> String) : EventField<Class<*>>(name, lazyDescription)
