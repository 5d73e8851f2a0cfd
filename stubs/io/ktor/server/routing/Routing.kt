// Stand-in for the HTTP server library's routing (io.ktor.server.routing.Routing): it adds routes to the application.
package io.ktor.server.routing

import io.ktor.server.application.Application

class Routing(internal val application: Application)
