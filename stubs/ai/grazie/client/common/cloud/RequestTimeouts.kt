// Stand-in for the AI cloud client library: the timeout of an endpoint set on the options of a request.
package ai.grazie.client.common.cloud

import ai.grazie.client.common.model.RequestOptions

fun RequestOptions.withTimeout(api: CloudAPI): RequestOptions = api.timeoutMillis?.let { copy(timeoutMillis = it) } ?: this
