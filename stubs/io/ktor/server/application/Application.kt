// Stand-in for the HTTP server library's application (io.ktor.server.application.Application): the routes it answers.
package io.ktor.server.application

import io.ktor.server.routing.RoutingContext

class Application {
  class Route(val method: String, val path: String, val handler: suspend RoutingContext.() -> Unit)

  internal val routes = mutableListOf<Route>()
}
