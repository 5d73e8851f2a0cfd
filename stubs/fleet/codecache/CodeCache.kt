// Stand-in for the host's code cache: the folders the application's code (ship jars) is kept in, and the HTTP client that would fetch what is missing.
package fleet.codecache

import io.ktor.client.HttpClient

class CodeCache(val httpClient: () -> HttpClient, val paths: List<CodeCachePath>)
