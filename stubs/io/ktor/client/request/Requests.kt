// Stand-in for the HTTP client library's requests (io.ktor.client.request): a GET (its headers and URL set up by the caller), sent with this machine's HTTP client.
package io.ktor.client.request

import io.ktor.client.HttpClient
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode
import java.net.URI
import java.net.http.HttpRequest
import java.net.http.HttpResponse.BodyHandlers
import kotlinx.coroutines.future.await

suspend fun HttpClient.get(urlString: String): HttpResponse {
  val response = java.net.http.HttpClient.newBuilder().followRedirects(java.net.http.HttpClient.Redirect.NORMAL).build()
    .sendAsync(HttpRequest.newBuilder(URI(urlString)).GET().build(), BodyHandlers.ofByteArray()).await()
  return HttpResponse(HttpStatusCode(response.statusCode()), response.headers().map().mapValues { it.value.joinToString(", ") }, response.body())
}

/** A GET that [block] sets up: its headers and the parameters of its URL. */
suspend fun HttpClient.get(urlString: String, block: HttpRequestBuilder.() -> Unit): HttpResponse {
  val builder = HttpRequestBuilder(urlString).apply(block)
  val request = HttpRequest.newBuilder(URI(builder.url.buildString())).GET()
  builder.headers.entries.forEach { (name, value) -> request.header(name, value) }
  val response = java.net.http.HttpClient.newBuilder().followRedirects(java.net.http.HttpClient.Redirect.NORMAL).build()
    .sendAsync(request.build(), BodyHandlers.ofByteArray()).await()
  return HttpResponse(HttpStatusCode(response.statusCode()), response.headers().map().mapValues { it.value.joinToString(", ") }, response.body())
}

fun HttpRequestBuilder.header(key: String, value: Any?) {
  value?.let { headers.append(key, it.toString()) }
}
