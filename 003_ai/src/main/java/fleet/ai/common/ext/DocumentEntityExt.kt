/*
 * Creates AI chat code snippets backed by a new document, and derives a display name for a
 * document's language. createSnippet first resolves a free-form language tag to a media type and
 * language id with guessLanguage. It then builds an optional virtual location, creates the
 * document and fills or creates its code profile. Finally it creates the AiChatSnippetEntity that
 * points to that document. Every entity it writes uses workspaceDbStorageKey, and it needs a
 * SharedChangeScope because it creates entities.
 */
package fleet.ai.common.ext

import andel.text.Text
import com.jetbrains.rhizomedb.entity
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.ChatComponentEntity
import fleet.ai.frontend.patcher.CodeSnippetType
import fleet.api.FileAddress
import fleet.api.child
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.workspaceDbStorageKey
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.LanguageSource
import fleet.common.document.createCodeProfileEntity
import fleet.common.document.languageId
import fleet.common.document.mediaType
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.language.FileNameMatcher
import fleet.common.language.MediaTypeDefinitionSharedEntity
import fleet.common.language.MediaTypeFileNameDetectionSharedEntity
import fleet.common.language.definitions
import fleet.common.language.detectMediaType
import fleet.frontend.navigation.createDocument
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope

/**
 * Prefers the display name of the syntax media type definition whose language id matches the
 * document's, then falls back to the media type's presentation. The result is null when the
 * document has no media type.
 */
val DocumentEntity.presentableLanguageName: String?
  get() {
    val definition = mediaType?.syntaxMediaType?.definitions
      ?.firstOrNull { it.languageId == languageId }
    return definition?.displayName
      ?: mediaType?.presentation()
  }

fun SharedChangeScope.createSnippet(
  identity: Int,
  chatMessage: ChatComponentEntity?,
  language: String?,
  initialText: String,
  completed: Boolean,
  type: CodeSnippetType? = CodeSnippetType.Example,
  address: FileAddress? = null,
): AiChatSnippetEntity {
  val (mediaType, languageId) = guessLanguage(language)

  // Place the snippet under the first workspace root, named after the highest-priority extension of its media type
  val virtualFileUrl = mediaType?.let {
    MediaTypeFileNameDetectionSharedEntity.all().filter {
      it.mediaType == mediaType
    }.sortedByDescending {
      it.priority
    }.firstOrNull { it.fileNameMatcher is FileNameMatcher.Extension }?.let {
      "$identity.${(it.fileNameMatcher as FileNameMatcher.Extension).extension}"
    }
  }?.let {
    // The location stays null when no extension matcher exists or there is no workspace root, so
    // identity 7 with extension "kt" yields "7.kt" under the first root.
    SharedWorkspaceRootEntity.all().firstOrNull()?.let { workspaceRoot ->
      DocumentLocation(
        workspaceRoot.dirAddress.child(it),
        true,
      )
    }
  }

  // The document itself gets no location; the virtual location is recorded only on the code
  // profile.
  val documentEntity = createDocument(
    content = Text.fromString(initialText),
    owned = false,
    location = null,
    storageKey = workspaceDbStorageKey
  )

  // If a code profile already references the document, its attributes are overwritten so the
  // snippet's language applies. Otherwise a profile with the same values is created.
  DocumentCodeProfileEntity.documentAttr.entity(documentEntity)?.let {
    it[DocumentCodeProfileEntity.documentAttr] = documentEntity
    it[DocumentCodeProfileEntity.languageIdAttr] = languageId?.name
    // Leaves any existing media type in place when guessing found none.
    if (mediaType != null) it[DocumentCodeProfileEntity.mediaTypeAttr] = mediaType
    it[DocumentCodeProfileEntity.languageSourceAttr] = LanguageSource.UserDefined
    it[DocumentCodeProfileEntity.locationAttr] = virtualFileUrl
    it[Durable.storageKeyAttr] = workspaceDbStorageKey
  } ?: run {
    createCodeProfileEntity(
      document = documentEntity,
      location = virtualFileUrl,
      mediaType = mediaType,
      languageSource = LanguageSource.UserDefined,
      languageId = languageId,
      storageKey = workspaceDbStorageKey
    )
  }

  return new(AiChatSnippetEntity) {
    it[AiChatSnippetEntity.IdentityAttr] = identity
    it[AiChatSnippetEntity.DocumentAttr] = documentEntity
    it[AiChatSnippetEntity.ChatMessageAttr] = chatMessage
    it[AiChatSnippetEntity.FullyGeneratedAttr] = completed
    // A null passed explicitly falls back to Example, matching the default.
    it[AiChatSnippetEntity.TypeAttr] = type ?: CodeSnippetType.Example
    it[AiChatSnippetEntity.AddressAttr] = address
    it[AiChatSnippetEntity.PatcherVersionAttr] = 18
    it[Durable.storageKeyAttr] = workspaceDbStorageKey
  }
}

private fun guessLanguage(language: String?): Pair<MediaType?, LanguageId?> {
  // Treats the tag as a file extension, so "py" is looked up as ".py".
  val optionalMediaTypes = detectMediaType(".${language}", null)
  // A definition matches on a case-insensitive language id, display name or media subtype. It also
  // matches on a "textmate:" id ending with the tag (case-sensitive) or on a media type detected
  // from the extension. The highest priority wins.
  val targetDefinition = language?.let {
    MediaTypeDefinitionSharedEntity.all().filter {
      it.languageId?.name?.equals(language, ignoreCase = true) == true
      || it.displayName.equals(language, ignoreCase = true)
      || it.mediaType.subType.equals(language, ignoreCase = true)
      || (it.languageId?.name?.startsWith("textmate:") == true && it.languageId?.name?.endsWith(language) == true)
      || optionalMediaTypes.any { mtIt -> mtIt == it.mediaType }
    }.maxByOrNull { it.priority }
  }
  // Both values are null when the tag is null or nothing matches, leaving the snippet without a
  // language.
  return targetDefinition?.mediaType to targetDefinition?.languageId
}
