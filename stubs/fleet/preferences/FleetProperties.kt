// Stand-in for the host's preferences: a named property of the program (a system property), else [default].
package fleet.preferences

fun fleetProperty(name: String, default: String? = null): String? = System.getProperty(name) ?: default
