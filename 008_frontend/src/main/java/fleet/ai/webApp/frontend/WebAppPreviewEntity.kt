/*
 * Stores one web app preview as a rhizomedb entity, linking it to a JCEF browser entity and
 * holding its location, page and view state, history and error text. Serializable attributes hold
 * plain values, while transient attributes hold live runtime objects such as a coroutine Job, a
 * text input model, a sources editor and console lines. Properties delegate reads and writes to
 * these attributes. On retraction it captures the browser client first and detaches that client's
 * handlers once the retract completes.
 */
package fleet.ai.webApp.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import fleet.common.document.EditorEntity
import fleet.plugins.jcef.frontend.JcefBrowserEntity
import kotlinx.coroutines.Job
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import elnovia.ui.components.TextInputModel

data class WebAppPreviewEntity(override val eid: Int) : Entity, RetractableEntity {

  companion object : EntityType<WebAppPreviewEntity>(WebAppPreviewEntity::class, ::WebAppPreviewEntity) {
    /**
     * The cascade flags link this preview's lifetime and the referenced browser entity's lifetime
     * in both directions, and UNIQUE means a browser entity can be referenced by at most one
     * preview.
     */
    val BrowserViewAttr = optionalRef<JcefBrowserEntity>(
      "browserView",
      RefFlags.CASCADE_DELETE,
      RefFlags.CASCADE_DELETE_BY,
      RefFlags.UNIQUE,
    )


    val LocationAttr = requiredValue("location", WebAppPreviewLocation.serializer())
    val StateAttr = requiredValue("state", WebPageState.serializer())
    val ViewStateAttr = requiredValue("viewState", WebPageViewState.serializer())
    val HistoryAttr = requiredValue("history", ListSerializer(String.serializer()))
    val ErrorAttr = requiredValue("error", String.serializer())

    val ErrorDescriptionAttr = requiredValue("errorDescription", String.serializer())
    /**
     * Transient attributes hold in-memory objects with no serializer, unlike the requiredValue
     * attributes above.
     */
    val BackgroundJobAttr = optionalTransient<Job>("backgroundJob")
    val TextInputModelAttr = optionalTransient<TextInputModel>("textInput")

    val SourcesEditorAttr = optionalTransient<EditorEntity>("sourcesEditor")
    /**
     * As a required attribute, console output must be given a value, even an empty list, when the
     * entity is created.
     */
    val ConsoleOutputAttr = requiredTransient<List<WebLogLine>>("consoleOutput")
  }

  var browser: JcefBrowserEntity? by BrowserViewAttr
  var state: WebPageState by StateAttr
  var viewState: WebPageViewState by ViewStateAttr
  var location: WebAppPreviewLocation by LocationAttr
  var history: List<String> by HistoryAttr
  var error: String by ErrorAttr
  var description: String by ErrorDescriptionAttr
  var job: Job? by BackgroundJobAttr
  var textInputModel: TextInputModel? by TextInputModelAttr
  var sourcesEditor: EditorEntity? by SourcesEditorAttr
  var consoleOutput: List<WebLogLine> by ConsoleOutputAttr

  override fun onRetract(): RetractableEntity.Callback? {
    // The client is captured now, since the browser entity may be gone after retraction.
    val client = browser?.browser?.browser?.client
    // Both calls use the safe-call operator, so nothing is removed when the preview had no browser
    // or client.
    return object : RetractableEntity.Callback {
      override fun ChangeScope.afterRetract() {
        client?.removeDisplayHandler()
        client?.removeLifeSpanHandler()
      }
    }
  }
}
