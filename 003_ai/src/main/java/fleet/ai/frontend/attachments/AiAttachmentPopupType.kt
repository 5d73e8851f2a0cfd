/*
 * Names the attachment popup kinds; declaration order fixes each ordinal, with Unknown at zero.
 */
package fleet.ai.frontend.attachments

enum class AiAttachmentPopupType {
  Unknown,
  Menu,
  Command,
  DebugData,
  Files,
  Folders,
  Branches,
  Commits,
  Chat,
}
