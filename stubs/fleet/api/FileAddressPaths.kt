// Stand-in for the host platform's paths below a file address.
package fleet.api

/** The address of [names] below this one, on the same host. */
fun FileAddress.child(vararg names: String): FileAddress = copy(path = path.child(*names))
