// Stand-in for the host's preferences: whether the program runs in its test mode (system property fleet.test.mode).
package fleet.preferences

fun isFleetTestMode(): Boolean = System.getProperty("fleet.test.mode").toBoolean()
