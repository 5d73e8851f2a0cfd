// Stand-in for the HTTP server library's coroutine engine factory (io.ktor.server.cio.CIO): the server runs on the JDK's HTTP server.
package io.ktor.server.cio

object CIO
