// Stand-in for the HTTP client library's response (io.ktor.client.statement.HttpResponse): its status, headers and body.
package io.ktor.client.statement

import io.ktor.http.HttpStatusCode

class HttpResponse(val status: HttpStatusCode, val headers: Map<String, String>, val bytes: ByteArray)

suspend fun HttpResponse.bodyAsText(): String = bytes.decodeToString()
