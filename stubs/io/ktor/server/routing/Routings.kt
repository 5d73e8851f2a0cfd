// Stand-in for the HTTP server library's route declarations (io.ktor.server.routing.routing, post).
package io.ktor.server.routing

import io.ktor.server.application.Application

fun Application.routing(configuration: Routing.() -> Unit): Routing = Routing(this).apply(configuration)

fun Routing.post(path: String, body: suspend RoutingContext.() -> Unit) {
  application.routes.add(Application.Route("POST", path, body))
}
