// Stand-in for the HTTP server library's route handler scope (io.ktor.server.routing.RoutingContext).
package io.ktor.server.routing

import io.ktor.server.application.ApplicationCall

class RoutingContext(val call: ApplicationCall)
