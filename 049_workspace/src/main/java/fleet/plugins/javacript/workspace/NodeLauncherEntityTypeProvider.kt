/*
 * Registers with rhizomedb the five entity types that handle launching and debugging of Node, npm
 * and browser tasks, including the debug session starter.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object NodeLauncherEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> = listOf(
        NodeAttachLauncher,
        NodeCommandLauncher,
        BrowserLauncher,
        NpmCommandLauncher,
        NodeDebugSessionStarter
    )
}
