/*
 * Serializable AmperNotification case holding only the inherited title and description.
 */
package fleet.plugins.amper.protocol

import kotlinx.serialization.Serializable

@Serializable
data class SuccessAmperNotification(override val title: String,
                                    override val description: String) : AmperNotification
