/*
 * Serializable failure notification that supplies the title and description required by
 * AmperNotification, and adds a nullable file descriptor.
 */
package fleet.plugins.amper.protocol

import fleet.api.FileDescriptor
import kotlinx.serialization.Serializable

@Serializable
data class FailureAmperNotification(override val title: String,
                                    override val description: String,
                                    val openFileActionFileDescriptor: FileDescriptor?) : AmperNotification
