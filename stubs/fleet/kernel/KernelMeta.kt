// Stand-in for the host's kernel: what the host keeps beside the store, by key; a typed key gives its value typed.
package fleet.kernel

import java.util.concurrent.ConcurrentHashMap

/** The key of one value of the kernel's meta, of type [T]. */
interface KernelMetaKey<T>

class KernelMeta : ConcurrentHashMap<Any, Any?>() {
  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: KernelMetaKey<T>): T? = super.get(key) as T?
}
