// Stand-in for the host platform's topology: the fully qualified name of the API a key stands for.
package fleet.api.topology

val ApiKey<*>.fqn: ApiFqn get() = ApiFqn(descriptor.apiFqn)
