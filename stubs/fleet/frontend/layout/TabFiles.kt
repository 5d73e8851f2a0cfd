// Stand-in for the host's frontend layout: the file a tab shows, where its view is an editor of a file's document.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.get
import fleet.api.FileAddress
import fleet.common.document.EditorEntity
import fleet.common.document.getDocumentFileEntity

fun fileAddress(tab: TabEntity): FileAddress? =
  (tab[TabEntity.viewAttr] as? EditorEntity)?.document?.getDocumentFileEntity()?.fileAddress
