// Stand-in for the host platform's paths below a file address.
package fleet.api

/** The address of [names] below this one, on the same host. */
fun FileAddress.child(vararg names: String): FileAddress = copy(path = path.child(*names))

/** The address of the folder above this one, on the same host; null at a root. */
fun FileAddress.parent(): FileAddress? = path.parent()?.let { copy(path = it) }

/** The address of [name] below this one, on the same host. */
fun FileAddress.resolveChild(name: String): FileAddress = child(name)

/** The last name of the address's path. */
fun FileAddress.getName(): String = path.name

/** The part of the name after its last dot, or null where it has none. */
fun FileAddress.getExtension(): String? = path.name.substringAfterLast('.', "").ifEmpty { null }

/** The last name of the address's path. */
val FileAddress.name: String
  @JvmName("name") get() = path.name

/** The part of the name after its last dot, or "" where it has none. */
val FileAddress.extension: String
  @JvmName("extension") get() = path.name.substringAfterLast('.', "")
