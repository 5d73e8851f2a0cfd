// Stand-in for the HTTP server library's embedded server creation (io.ktor.server.engine.embeddedServer), over the JDK's HTTP server.
package io.ktor.server.engine

import com.sun.net.httpserver.HttpServer
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.cio.CIO
import io.ktor.server.cio.CIOApplicationEngine
import io.ktor.server.routing.RoutingContext
import kotlinx.coroutines.runBlocking
import java.net.InetSocketAddress

/** A server on [host]:[port] (0: a free port) whose routes [module] sets; each request runs the route of its method and path. */
fun embeddedServer(
  factory: CIO,
  port: Int = 80,
  host: String = "0.0.0.0",
  module: Application.() -> Unit,
): EmbeddedServer<CIOApplicationEngine, CIOApplicationEngine.Configuration> {
  val application = Application().apply(module)
  val server = HttpServer.create(InetSocketAddress(host, port), 0)
  server.createContext("/") { exchange ->
    try {
      val path = exchange.requestURI.path.trim('/')
      val route = application.routes.firstOrNull { it.method == exchange.requestMethod && it.path.trim('/') == path }
      if (route == null) {
        exchange.sendResponseHeaders(404, -1)
      }
      else {
        val call = ApplicationCall(exchange)
        runBlocking { route.handler(RoutingContext(call)) }
        call.finish()
      }
    }
    finally {
      exchange.close()
    }
  }
  return EmbeddedServer(CIOApplicationEngine(server, host))
}
