/*
 * A RunTask counts as skip-running only when its meta maps the private key to exactly "true",
 * which is the value MERCURY_SKIP_RUNNING_META pairs with that key; any other value, or no entry,
 * gives false.
 */
package fleet.mercury.protocol

import fleet.protocol.run.RunTask

val MERCURY_SKIP_RUNNING_META: Pair<String, String> = META_SKIP_RUNNING_KEY to "true"

val RunTask.skipRunning: Boolean
  get() = meta[META_SKIP_RUNNING_KEY] == "true"

private const val META_SKIP_RUNNING_KEY = "MERCURY_SKIP_RUNNING_KEY"
