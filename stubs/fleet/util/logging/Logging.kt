// Stand-in for the host's logger shortcuts: a logger named after a class or after the code that asks for it.
package fleet.util.logging

inline fun <reified T : Any> logger(): KLogger = KLoggers.logger(T::class)

fun logger(owner: () -> Unit): KLogger = KLoggers.logger(owner.javaClass.name.substringBefore('$'))
