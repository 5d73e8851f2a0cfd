// Stand-in for the AI cloud client library: running a request whose answer's notes are logged (the stand-in's answers carry none).
package ai.grazie.client.common.logging

suspend fun <T> withAnnotationsLog(request: suspend () -> T): T = request()
