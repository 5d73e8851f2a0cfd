// Stand-in for the HTTP client library's error for a response with a 4xx status (io.ktor.client.plugins.ClientRequestException).
package io.ktor.client.plugins

import io.ktor.client.statement.HttpResponse

class ClientRequestException(val response: HttpResponse, cachedResponseText: String) :
  IllegalStateException("Client request invalid: ${response.status}. Text: \"$cachedResponseText\"")
