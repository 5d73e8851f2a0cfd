/*
 * On a click, launches a coroutine on the plugin scope that turns the input editor's whole
 * document text into a string and passes it to the custom send action.
 */
package fleet.ai.frontend.view

import andel.text.charSequence
import fleet.ai.frontend.api.internal.AiChatSendEntity
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

internal class SendButtonHandler(
    private val pluginScope: PluginScope,
    private val customSend: AiChatSendEntity,
    private val inputEditor: EditorEntity,
) : (HandlerScope) -> Unit {


    override fun invoke(handlerScope: HandlerScope) {
        pluginScope.launch {
            // The text is read when the coroutine runs, not at the moment of the click.
            customSend.sendAction(inputEditor.document.text.view().charSequence().toString())
        }
    }

}
