// Stand-in for the host platform's workspace helpers: the name of a file (the last part of its path).
package fleet.api.workspace

import fleet.api.FileAddress

fun FileAddress.getFilename(): String = path.joinToString().substringAfterLast('/').substringAfterLast('\\')
