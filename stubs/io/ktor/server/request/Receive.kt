// Stand-in for the HTTP server library's body reading (io.ktor.server.request.receiveNullable): text bodies only.
package io.ktor.server.request

import io.ktor.server.application.ApplicationCall

/** The body as [T]: a String, or null for an empty body or another type. */
inline fun <reified T : Any> ApplicationCall.receiveNullable(): T? = receiveText().takeIf { it.isNotEmpty() } as? T

fun ApplicationCall.receiveText(): String = request.body.decodeToString()
