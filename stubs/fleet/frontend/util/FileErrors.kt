// Stand-in for the host's frontend: the text that tells a user what went wrong with a file.
package fleet.frontend.util

import fleet.api.IOError

fun fileError(error: IOError): String = error.message()
