// Stand-in for the host platform's errors of file operations: the text of an error.
package fleet.api

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun IOError.message(): String = this.message()
