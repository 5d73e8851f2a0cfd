/*
 * Defines four code vision plugins that decorate editor code with inline labels for usages,
 * supers, implementations and precomputed symbol definitions. Each plugin registers its protocol
 * data subclass with kotlinx.serialization, turns a received element of that subclass into a view
 * with a text label, and reports whether it is enabled for a document. Every click handler first
 * stores the clicked offset in the action context through withCapturedOffset and then starts
 * navigation. Three plugins start navigation by triggering a common action, while the
 * precomputed-symbols plugin launches navigation in a saga on its plugin scope.
 */
package fleet.frontend.codeVisionCore

import andel.operation.captureOffset
import fleet.common.document.DocumentEntity
import fleet.frontend.code.daemon.codeVision.ui.CodeVisionElementView
import fleet.frontend.code.daemon.codeVision.ui.CodeVisionElementViewBase
import fleet.frontend.code.daemon.codeVision.ui.CodeVisionPlugin
import fleet.frontend.code.daemon.codeVision.ui.isCodeVisionEnabled
import fleet.frontend.code.daemon.isUsagesCodeVisionEnabled
import fleet.frontend.code.navigation.performGotoPrecomputedSymbols
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.text.pluralizeIf
import kotlinx.serialization.modules.PolymorphicModuleBuilder
import kotlinx.serialization.serializer
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.components.editor.EditorDataKeys
import elnovia.model.performAction

internal val UsagesPlugin: CodeVisionPlugin<DaemonApi.CodeVisionElementData.UsagesCountCodeVisionElementData> = object :
  CodeVisionPlugin<DaemonApi.CodeVisionElementData.UsagesCountCodeVisionElementData>() {
  // Returns a builder lambda that registers the usages data subclass with its generated
  // serializer, so polymorphic CodeVisionElementData payloads of this kind can be encoded and
  // decoded.
  override fun registerProtocolDataElements(): (PolymorphicModuleBuilder<in DaemonApi.CodeVisionElementData>.() -> Unit) {
    return {
      subclass(
        DaemonApi.CodeVisionElementData.UsagesCountCodeVisionElementData::class,
        serializer()
      )
    }
  }

  override fun buildCodeVisionElement(protocolDataElement: DaemonApi.CodeVisionElementData): CodeVisionElementView {
    // The unchecked cast throws ClassCastException if any other CodeVisionElementData subtype
    // reaches this method.
    val data = protocolDataElement as DaemonApi.CodeVisionElementData.UsagesCountCodeVisionElementData
    return object : CodeVisionElementViewBase() {
      /**
       * When completeResults is false the count is not shown; otherwise for example number 3 gives
       * "3 usages" and number 1 gives "1 usage".
       */
      override val textPresentation: String =
        if (!data.completeResults) {
          "Show usages"
        }
        else {
          "${data.number} ${"usage".maybePluralize(data.number)}"
        }

      override fun onClick(actionContext: ActionContext, offset: Long) = actionContext.withCapturedOffset(offset).performAction(
        trigger = CommonTrigger.FindUsages
      )
    }
  }

  // Both the global code vision setting and the usages-specific setting must be on.
  override fun enabled(documentEntity: DocumentEntity): Boolean = isCodeVisionEnabled() && isUsagesCodeVisionEnabled()
}

/**
 * Requires an editor model in the context, since the !! throws NullPointerException without one;
 * it captures the raw offset on that editor's document and stores it under targetOffset for the
 * triggered action to read.
 */
private fun ActionContext.withCapturedOffset(offset: Long): ActionContext {
  val editor = get(EditorDataKeys.editorModel)!!
  return put(EditorDataKeys.targetOffset, editor.editor.document.captureOffset(offset))
}

/**
 * Passes true for every count except exactly 1, so 0 and 2 pluralize and 1 keeps the singular
 * form.
 */
internal fun String.maybePluralize(count: Int): String = pluralizeIf(count != 1)

internal val SuperPlugin: CodeVisionPlugin<DaemonApi.CodeVisionElementData.SuperCountCodeVisionElementData> = object :
  CodeVisionPlugin<DaemonApi.CodeVisionElementData.SuperCountCodeVisionElementData>() {
  override fun registerProtocolDataElements(): (PolymorphicModuleBuilder<in DaemonApi.CodeVisionElementData>.() -> Unit) {
    return {
      subclass(
        DaemonApi.CodeVisionElementData.SuperCountCodeVisionElementData::class,
        serializer()
      )
    }
  }

  override fun buildCodeVisionElement(protocolDataElement: DaemonApi.CodeVisionElementData): CodeVisionElementView {
    val data = protocolDataElement as DaemonApi.CodeVisionElementData.SuperCountCodeVisionElementData
    return object : CodeVisionElementViewBase() {
      override val textPresentation: String
        get() = "${data.number} super"

      override fun onClick(actionContext: ActionContext, offset: Long) = actionContext.withCapturedOffset(offset).performAction(
        trigger = CommonTrigger.GoToSuper
      )
    }
  }

  override fun enabled(documentEntity: DocumentEntity): Boolean = isCodeVisionEnabled()
}

internal val SubPlugin: CodeVisionPlugin<DaemonApi.CodeVisionElementData.SubCountCodeVisionElementData> = object : CodeVisionPlugin<DaemonApi.CodeVisionElementData.SubCountCodeVisionElementData>() {
  override fun registerProtocolDataElements(): (PolymorphicModuleBuilder<in DaemonApi.CodeVisionElementData>.() -> Unit) {
    return {
      subclass(
        DaemonApi.CodeVisionElementData.SubCountCodeVisionElementData::class,
        serializer()
      )
    }
  }

  override fun buildCodeVisionElement(protocolDataElement: DaemonApi.CodeVisionElementData): CodeVisionElementView {
    val data = protocolDataElement as DaemonApi.CodeVisionElementData.SubCountCodeVisionElementData
    return object : CodeVisionElementViewBase() {
      /**
       * Pluralized like usages, for example number 2 gives "2 implementations".
       */
      override val textPresentation = "${data.number} ${"implementation".maybePluralize(data.number)}"

      override fun onClick(actionContext: ActionContext, offset: Long) = actionContext.withCapturedOffset(offset).performAction(
        trigger = CommonTrigger.GoToImplementations
      )
    }
  }

  override fun enabled(documentEntity: DocumentEntity): Boolean = isCodeVisionEnabled()
}

/**
 * Built by a factory rather than as a fixed value because the click handler needs the given plugin
 * scope to launch navigation.
 */
internal fun precomputedSymbolsPlugin(pluginScope: PluginScope): CodeVisionPlugin<DaemonApi.CodeVisionElementData.PrecomputedSymbolDefinitionElementData> {
  return object :
    CodeVisionPlugin<DaemonApi.CodeVisionElementData.PrecomputedSymbolDefinitionElementData>() {
    override fun registerProtocolDataElements(): (PolymorphicModuleBuilder<in DaemonApi.CodeVisionElementData>.() -> Unit) {
      return {
        subclass(
          DaemonApi.CodeVisionElementData.PrecomputedSymbolDefinitionElementData::class,
          serializer()
        )
      }
    }

    override fun buildCodeVisionElement(protocolDataElement: DaemonApi.CodeVisionElementData): CodeVisionElementView {
      val data = protocolDataElement as DaemonApi.CodeVisionElementData.PrecomputedSymbolDefinitionElementData
      return object : CodeVisionElementViewBase() {
        /**
         * The label is the title string from the daemon, used as given.
         */
        override val textPresentation = data.title

        override fun onClick(actionContext: ActionContext, offset: Long): Unit {
          // The offset is captured synchronously before the saga starts, so navigation receives
          // the position from the time of the click.
          val extendedActionContext = actionContext.withCapturedOffset(offset)
          // Navigation is suspending, so it runs in a saga on the plugin scope
          pluginScope.saga {
            performGotoPrecomputedSymbols(
              pluginScope,
              extendedActionContext,
              data.placesTitle,
              data.symbols
            )
          }
        }
      }
    }

    /**
     * Depends only on the global code vision setting, with no plugin-specific toggle.
     */
    override fun enabled(documentEntity: DocumentEntity) = isCodeVisionEnabled()
  }
}
