// Stand-in for the host's connectors: the proxy settings and trust manager a coroutine's context may carry, each one a value still being computed.
package fleet.dock.connectors

import kotlinx.coroutines.Deferred
import java.net.ProxySelector
import javax.net.ssl.X509TrustManager
import kotlin.coroutines.CoroutineContext

class DeferredContextElement<T>(override val key: DeferredContextKey<T>, val value: Deferred<T>) : CoroutineContext.Element

class DeferredContextKey<T>(val name: String) : CoroutineContext.Key<DeferredContextElement<T>>

val proxySettings: DeferredContextKey<ProxySelector?> = DeferredContextKey("proxySettings")

val trustManager: DeferredContextKey<X509TrustManager> = DeferredContextKey("trustManager")
