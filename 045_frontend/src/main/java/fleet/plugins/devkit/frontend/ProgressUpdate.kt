/*
 * Returns a copy of progress with percentage i / 10.0. Dividing by a Double avoids integer
 * division, so i = 3 gives 0.3.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.BackendProgress

class ProgressUpdate(private val i: Int) : (ChangeScope, BackendProgress) -> BackendProgress {
    override fun invoke(changeScope: ChangeScope, progress: BackendProgress): BackendProgress {
        return progress.copy(percentage = (i / 10.0))
    }
}
