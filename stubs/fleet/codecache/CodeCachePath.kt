// Stand-in for the host's code cache: one folder of it, and whether new downloads may be written there.
package fleet.codecache

import java.nio.file.Path

data class CodeCachePath(val path: Path, val writable: Boolean)
