/*
 * Defines a closed, serializable set of progress states for producing a preview, grouped by stage:
 * collecting Gradle information, building, connecting to a render process, rendering, and waiting.
 * Each stage has its own cancel and failure objects that also implement TerminalState. A consumer
 * can therefore tell a finished run from an ongoing one by that marker alone, whatever stage it
 * came from. Rendered frames, user-code exceptions and ExpectUsedInPreview end a run as well.
 */
package fleet.mercury.protocol.compose

import fleet.rpc.core.Blob
import fleet.rpc.core.BlobSerializer
import kotlinx.serialization.Serializable

@Serializable
sealed interface PreviewProgress {

  @Serializable
  sealed class CollectingGradleInformation : PreviewProgress {
    @Serializable
    data object Collecting : CollectingGradleInformation()

    @Serializable
    data object Canceled : CollectingGradleInformation(), TerminalState

    @Serializable
    data object Failed : CollectingGradleInformation(), TerminalState
  }

  @Serializable
  sealed class Building : PreviewProgress {
    @Serializable
    data object CompilingCode : Building()

    @Serializable
    data object SavingDocuments : Building()

    @Serializable
    data object Canceled : Building(), TerminalState

    @Serializable
    data object Failed : Building(), TerminalState
  }

  @Serializable
  sealed class ConnectingToRenderProcess : PreviewProgress {

    @Serializable
    data object TryingToGetExistingProcess : ConnectingToRenderProcess()

    @Serializable
    data object CreatingNewProcess : ConnectingToRenderProcess()

    @Serializable
    data object AttachingToCreatedProcess : ConnectingToRenderProcess()

    @Serializable
    data object SendingClassPath : ConnectingToRenderProcess()

    @Serializable
    data object Canceled : ConnectingToRenderProcess(), TerminalState

    @Serializable
    data object Failed : ConnectingToRenderProcess(), TerminalState
  }

  @Serializable
  sealed class Rendering : PreviewProgress {

    @Serializable
    data object SendingFrameRequest : Rendering()

    @Serializable
    data object ExecutingPreviewFunction : Rendering()

    @Serializable
    data object Canceled : Rendering(), TerminalState

    @Serializable
    data object FailedWithoutMessage : Rendering(), TerminalState
  }

  /**
   * The body is empty: the two waiting objects below are declared directly in PreviewProgress
   * rather than nested here, so they are referenced as PreviewProgress.WaitingForTargetInfo and
   * PreviewProgress.WaitingForImageDimensions.
   */
  @Serializable
  sealed class WaitingState : PreviewProgress {

  }

  @Serializable
  data object WaitingForTargetInfo : WaitingState()

  @Serializable
  data object WaitingForImageDimensions : WaitingState()

  /**
   * A check for TerminalState matches every stage's cancel and failure objects, every
   * FrameRendered, UserApplicationThrew and ExpectUsedInPreview.
   */
  @Serializable
  sealed interface TerminalState : PreviewProgress

  @Serializable
  sealed interface FrameRendered : TerminalState {
    val images: List<SerializedPreviewImage>

    val fillBackground: Boolean
  }

  @Serializable
  data class DesktopFrameRendered(@Serializable(BlobSerializer::class) val image: Blob) : FrameRendered {
    /**
     * The list is built anew on each access, wrapping the single blob with an empty string. Being
     * getter-only, it has no backing field and is not serialized.
     */
    override val images: List<SerializedPreviewImage>
      get() {
        return listOf(SerializedPreviewImage(image, ""))
      }
    // Serialized as an optional element; only written when it differs from the default
    override val fillBackground: Boolean = true
  }

  /**
   * Both constructor properties are serialized, so the stack trace travels as plain text.
   */
  @Serializable
  data class UserApplicationThrew(val stacktrace: String, val reason: UserApplicationExceptionReason) : TerminalState

  @Serializable
  data object ExpectUsedInPreview : TerminalState

}
