/*
 * Adapts a composable function to the AutoImportWidget interface and forwards each render call,
 * with its editor, to that function.
 */
package fleet.plugins.smartMode.frontend.impl

import androidx.compose.runtime.Composable
import fleet.common.document.EditorEntity
import fleet.frontend.editor.AutoImportWidget
import kotlin.jvm.internal.FunctionAdapter
import elnovia.ElnoviaContext

internal class SmartModeAutoImportWidget(private val impl: @Composable context(ElnoviaContext) (EditorEntity) -> Unit) : AutoImportWidget, FunctionAdapter {
    @Composable
    override fun ElnoviaContext.autoImportWidget(editor: EditorEntity) {
        impl(editor)
    }

    /**
     * Exposing impl as the delegate lets equals and hashCode compare the wrapped function, so two
     * adapters around the same function are equal.
     */
    override fun getFunctionDelegate(): Function<*> = impl

    // Two widgets are equal when they wrap the same function
    override fun equals(other: Any?): Boolean =
        other is AutoImportWidget && other is FunctionAdapter && functionDelegate == other.functionDelegate

    /**
     * Hashing the delegate keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()
}
