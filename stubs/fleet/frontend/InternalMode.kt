// Stand-in for the host's frontend: whether the application runs in internal (developer) mode, set by the system property fleet.internal.mode.
package fleet.frontend

fun isInternalMode(): Boolean = System.getProperty("fleet.internal.mode").toBoolean()
