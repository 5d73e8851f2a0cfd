// Stand-in for the host's document model: where an open document is, as a file descriptor (named by its durable id).
package fleet.common.document

import com.jetbrains.rhizomedb.getRequired
import fleet.api.FileDescriptor
import fleet.kernel.Durable

fun DocumentEntity.location(): FileDescriptor = FileDescriptor.Document(getRequired(Durable.id))
