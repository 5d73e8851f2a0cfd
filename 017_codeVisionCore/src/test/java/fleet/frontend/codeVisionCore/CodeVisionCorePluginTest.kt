/*
 * Tests the code vision plug-in through a PluginHost. It loads the plug-in, maps each contribution
 * by name to its CodeVisionPlugin, checks the labels built from usage and implementation counts,
 * and then clicks a usages hint. A find-usages action placed in the click's context records the
 * target offset it receives, so the test can see which offset the hint passes on.
 */
package fleet.frontend.codeVisionCore

import andel.editor.MutableDocument
import andel.editor.MutableEditor
import andel.operation.CapturedOffset
import andel.text.Text
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.components.editor.EditorDataKeys
import elnovia.model.components.editor.EditorModel
import fleet.frontend.code.daemon.codeVision.ui.CodeVisionPlugin
import fleet.kernel.plugins.PluginHost
import fleet.protocol.code.daemon.DaemonApi.CodeVisionElementData
import kotlin.test.Test
import kotlin.test.assertEquals

class CodeVisionCorePluginTest {
  @Test
  fun `the hints count usages and implementations, and a click on the usages finds them at the hint's offset`() {
    val host = PluginHost()
    // The cast fails on any contribution that is not a CodeVisionPlugin, and getValue throws if
    // "usages" or "sub" is missing.
    val plugins = host.load(CodeVisionCorePlugin()).contributionScope.contributions.associate { it.name to it.value as CodeVisionPlugin<*> }
    try {
      val usages = plugins.getValue("usages")
      // Expected labels: a count of 2 with the flag true reads "2 usages" and a count of 1 reads
      // "1 usage". With the flag false the count is not shown and the label is "Show usages".
      assertEquals(listOf("2 usages", "1 usage", "Show usages", "1 implementation"),
                   listOf(usages.buildCodeVisionElement(CodeVisionElementData.UsagesCountCodeVisionElementData(2, true)),
                          usages.buildCodeVisionElement(CodeVisionElementData.UsagesCountCodeVisionElementData(1, true)),
                          usages.buildCodeVisionElement(CodeVisionElementData.UsagesCountCodeVisionElementData(1, false)),
                          plugins.getValue("sub").buildCodeVisionElement(CodeVisionElementData.SubCountCodeVisionElementData(1)))
                     .map { it.textPresentation })
      val doc = MutableDocument(Text.fromString("fun f() {}"))
      val found = mutableListOf<CapturedOffset?>()
      // The action requires the editor's target offset and records its captured value when it
      // runs. It carries the FindUsages trigger.
      val findUsages = Action(ActionId("find-usages"), "Find Usages", {
        val target = required(EditorDataKeys.targetOffset)
        callback { found.add(getValue(target)) }
      }, setOf(CommonTrigger.FindUsages))
      val context = ActionContext()
        .put(CommonDataKeys.contextActions, findUsages)
        .put(EditorDataKeys.editorModel, EditorModel(object : MutableEditor { override val document = doc }))
      // The click comes at offset 4 of the editor's document.
      usages.buildCodeVisionElement(CodeVisionElementData.UsagesCountCodeVisionElementData(2, true)).onClick(context, 4)
      // Exactly one run is expected, with offset 4 captured in doc.
      assertEquals(listOf<CapturedOffset?>(CapturedOffset(4, doc)), found)
    }
    finally {
      // This runs in finally, so the host stops even when an assertion fails.
      host.stop()
    }
  }
}
