/*
 * Supplies a progress transformer that copies a BackendProgress with its message and both extra
 * text fields set to fixed placeholder sentences, leaving every other field as it was.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress

val LoremIpsumProgressUpdate: ChangeScope.(BackendProgress) -> BackendProgress = {
  it.copy(message = "Lorem ipsum dolor sit amet, consectetur adipiscing elit",
          more = "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua.",
          more2 = "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua.")
}
