/*
 * Renders the health check's document section: a tree branch with one leaf for each document
 * entity in the database, and a detail panel for a given document. The panel shows the document's
 * shared flag and file address, then each attached service provider with its API names.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entities
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.common.services.DocumentServiceInfoEntity
import fleet.compose.theme.components.UiText
import fleet.kernel.isShared
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItem

@Composable
fun ElnoviaContext.documentsTreeItem(): TreeItem<Any> {
  return healthCheckTreeNode(
    id = "documents.root",
    label = "documents"
  ) {
    DocumentEntity.all().map { documentEntity ->
      documentTreeItem(documentEntity)
    }
  }
}

@Composable
private fun ElnoviaContext.documentTreeItem(documentEntity: DocumentEntity): TreeItem<Any> {
  val fileName =
    documentEntity.documentFileEntity?.fileAddress?.path?.components?.lastOrNull() ?: "Unnamed (${documentEntity.eid})"
  return TreeItem(
    id = documentEntity.eid,
    content = healthCheckTreeItemContent(label = fileName),
    data = documentEntity,
    expandable = false,
    speedSearchText = fileName,
  )
}

@Composable
fun ElnoviaContext.documentEntityView(documentEntity: DocumentEntity) {
  Column {
    UiText("isShared: ${documentEntity.isShared}")
    Spacer(modifier = Modifier.height(8.dp))
    UiText("FileAddress: ${documentEntity.documentFileEntity?.fileAddress}")
    Spacer(modifier = Modifier.height(24.dp))

    for (serviceInfo in DocumentServiceInfoEntity.documentEntityAttr.entities(documentEntity)) {
      UiText("Service Info for ${serviceInfo.serviceProviderEntity.providerPresentableName}")
      Spacer(modifier = Modifier.height(16.dp))
      for (api in serviceInfo.apis.entries) {
        UiText(api.key.fqn)
        Spacer(modifier = Modifier.height(8.dp))
      }
      Spacer(modifier = Modifier.height(16.dp))
    }
  }
}
