// Stand-in for the host's string helpers: case mapping that ignores the default locale.
package fleet.util

/** The text with every \r\n and lone \r turned into \n. */
fun String.normalizeLineEndings(): String = replace("\r\n", "\n").replace('\r', '\n')

fun String.lowercaseLocaleAgnostic(): String = lowercase(java.util.Locale.ROOT)

fun ByteArray.decodeToStringUtf8(): String = decodeToString()

fun String.encodeToByteArrayUtf8(): ByteArray = encodeToByteArray()
