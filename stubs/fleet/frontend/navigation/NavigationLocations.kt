// Stand-in for the host's navigation: the navigation location of a file descriptor, or of an open document.
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.getRequired
import fleet.api.FileDescriptor
import fleet.common.document.DocumentEntity
import fleet.kernel.Durable

fun FileDescriptor.Address.navigationLocation(): NavigationLocation = NavigationLocation(this)

/** The location of the open document itself, named by its durable id. */
fun DocumentEntity.navigationLocation(): NavigationLocation = NavigationLocation(FileDescriptor.Document(getRequired(Durable.id)))
