/*
 * Runs ThrowingChange, whose body always throws, through the kernel's change function.
 */
package fleet.plugins.devkit.frontend

import fleet.kernel.change

suspend fun runThrowingChange() {
    change(ThrowingChange)
}
