// Stands in for the host RPC layer's marker annotation on remote API interfaces.
package fleet.rpc

@Target(AnnotationTarget.CLASS)
annotation class Rpc
