// Stand-in for the host's string helpers that do not depend on the machine's locale.
package fleet.util

fun String.capitalizeLocaleAgnostic(): String = replaceFirstChar { it.titlecase(java.util.Locale.ROOT) }
