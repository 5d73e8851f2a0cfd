// Stand-in for the HTTP server library's answering (io.ktor.server.response.respond): a status, or a text body.
package io.ktor.server.response

import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall

fun ApplicationCall.respond(message: Any) {
  if (message is HttpStatusCode) response.status(message) else response.body = message.toString().encodeToByteArray()
}
