// Stand-in for the host's git plug-in (fleet.git.common): running this machine's git for a file address.
package fleet.git.common

import fleet.api.FileAddress
import fleet.git.frontend.GitBinary
import java.io.IOException

/** Runs [body] with the git of this machine, for [reason]; null where git can't be started. */
suspend fun <T> withGit(address: FileAddress, reason: String, body: suspend GitBinary.() -> T): T? =
  try {
    GitBinary(reason).body()
  } catch (e: IOException) {
    null
  }
