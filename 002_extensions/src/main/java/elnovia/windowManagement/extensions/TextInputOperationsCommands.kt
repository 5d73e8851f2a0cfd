package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.TextInputOperations

/**
 * Commands for text input operations. Each property has the same name as the string it is built
 * from; keep that when adding one.
 */
object TextInputOperationsCommands {
    val GetTextLocation = TextInputOperations.Command("GetTextLocation")
    val GetLocationOffset = TextInputOperations.Command("GetLocationOffset")
    val GetInsertPositionOffset = TextInputOperations.Command("GetInsertPositionOffset")
    val GetCommittedText = TextInputOperations.Command("GetCommittedText")
    val GetCommittedTextLength = TextInputOperations.Command("GetCommittedTextLength")
    val CancelLatestCommittedText = TextInputOperations.Command("CancelLatestCommittedText")
    val GetSelectedText = TextInputOperations.Command("GetSelectedText")
    val HandleEvent = TextInputOperations.Command("HandleEvent")
}
