// Stand-in for the host's multiplatform shim of a concurrent map: the JVM's own ConcurrentHashMap.
package fleet.multiplatform.shims

typealias ConcurrentHashMap<K, V> = java.util.concurrent.ConcurrentHashMap<K, V>
