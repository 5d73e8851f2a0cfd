// Stand-in for the host's reactive queries: running work under a match, as a function of the package.
package fleet.kernel.rete

import kotlinx.coroutines.CoroutineScope

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
suspend fun <T, R> Match<T>.withMatch(f: suspend CoroutineScope.(T) -> R): WithMatchResult<R> = withMatch(f)
