// Stand-in for the HTTP client library's typed body of a response (io.ktor.client.call.body): its bytes or its text.
package io.ktor.client.call

import io.ktor.client.statement.HttpResponse

suspend inline fun <reified T> HttpResponse.body(): T = when (T::class) {
  ByteArray::class -> bytes as T
  String::class -> bytes.decodeToString() as T
  else -> error("no conversion of a body to ${T::class}")
}
