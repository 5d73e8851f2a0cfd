// Stand-in for the HTTP server library's body conversion failure (io.ktor.server.plugins.ContentTransformationException).
package io.ktor.server.plugins

abstract class ContentTransformationException(message: String) : Exception(message)
