package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

// Deliberately fails inside a change to exercise error reporting.
object ThrowingChange : (ChangeScope) -> Unit {
    override fun invoke(changeScope: ChangeScope) {
        // A bare Throwable is not caught by handlers that catch only Exception.
        throw Throwable("This is exception message")
    }
}
