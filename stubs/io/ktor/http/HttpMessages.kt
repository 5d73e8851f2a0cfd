// Stand-in for the HTTP client library's message properties (io.ktor.http): the content type a response names.
package io.ktor.http

import io.ktor.client.statement.HttpResponse

fun HttpResponse.contentType(): ContentType? = headers["Content-Type"]?.let { ContentType.parse(it) }
