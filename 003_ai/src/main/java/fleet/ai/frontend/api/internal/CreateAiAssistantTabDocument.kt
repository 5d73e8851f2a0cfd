/*
 * Creates a new editable document that starts with empty text and is stored under the workspace
 * database storage key.
 */
package fleet.ai.frontend.api.internal

import andel.text.Text
import fleet.common.document.DocumentEntity
import fleet.common.workspaceDbStorageKey
import fleet.frontend.navigation.createDocument
import fleet.kernel.SharedChangeScope

internal object CreateAiAssistantTabDocument : Function1<SharedChangeScope, DocumentEntity> {
  override fun invoke(changeScope: SharedChangeScope): DocumentEntity = changeScope.createDocument(text = Text.Companion.fromString(""),
        edit = true, storageKey = workspaceDbStorageKey)
}
