// Stand-in for the host's frontend layout: sharing the layout entities of a kind between the clients of a workspace; this host has one client, so nothing is shared.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EntityType

suspend fun publishSharedLayoutWithTheSameUID(type: EntityType<*>) {}
