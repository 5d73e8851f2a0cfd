// Stand-in for the host's string helpers: case mapping that ignores the default locale.
package fleet.util

fun String.lowercaseLocaleAgnostic(): String = lowercase(java.util.Locale.ROOT)

fun ByteArray.decodeToStringUtf8(): String = decodeToString()

fun String.encodeToByteArrayUtf8(): ByteArray = encodeToByteArray()
