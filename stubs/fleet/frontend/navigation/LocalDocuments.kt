// Stand-in for the host's navigation: a document that no file backs (its text kept in the store only).
package fleet.frontend.navigation

import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentEntity

fun ChangeScope.createLocalDocument(text: Text, languageId: LanguageId? = null, mediaType: MediaType? = null): DocumentEntity =
  new(DocumentEntity) {
    it[DocumentEntity.textAttr] = text
    if (mediaType != null) it[DocumentEntity.mediaTypeAttr] = mediaType
  }

/** The same, kept at [location] (the stand-in keeps the document in the store only). */
fun ChangeScope.createLocalDocument(text: Text, languageId: LanguageId?, mediaType: MediaType?, location: fleet.api.workspace.DocumentLocation): DocumentEntity =
  createLocalDocument(text, languageId, mediaType)
