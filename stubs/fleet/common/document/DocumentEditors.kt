// Stand-in for the host's document model: the editors open on a document.
package fleet.common.document

import com.jetbrains.rhizomedb.entities

val DocumentEntity.editors: List<EditorEntity> get() = entities(EditorEntity.documentAttr, this).toList()
