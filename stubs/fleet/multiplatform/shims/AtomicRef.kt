// Stand-in for the host's multiplatform shim of an atomic reference: the JVM's own AtomicReference.
package fleet.multiplatform.shims

typealias AtomicRef<T> = java.util.concurrent.atomic.AtomicReference<T>
