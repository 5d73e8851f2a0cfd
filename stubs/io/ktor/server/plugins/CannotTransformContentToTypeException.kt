// Stand-in for the HTTP server library's failure to read a body as a type (io.ktor.server.plugins.CannotTransformContentToTypeException).
package io.ktor.server.plugins

import kotlin.reflect.KType

class CannotTransformContentToTypeException(type: KType) : ContentTransformationException("Cannot transform this request's content to $type")
