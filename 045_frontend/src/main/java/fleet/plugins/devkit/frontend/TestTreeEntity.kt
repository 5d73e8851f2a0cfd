/*
 * Registers a bottom-panel tool view that shows the current focus tree as text. The view type
 * carries Unit as its state, so it opens without arguments. Its renderer draws testTreeLayout,
 * which writes the root focus node's string form into a StringBuilder and hands that same builder
 * to a scrollable editor.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.ViewNavigationPolicy
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.editor.simpleScrollableEditorView
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext
import elnovia._lambda
import elnovia.state
import elnovia.ui.core.focusNode
import elnovia.ui.withModifier

/**
 * Typed with Unit to match the Unit serializer passed when the view type is registered below.
 */
private val TestTreeViewTypeId = ViewTypeId<Unit>("test-ui-tree")

fun ContributionScope.testTreeViewType() {
    this.viewType(TestTreeViewTypeId, Unit.serializer()) {
        this.displayName = "Test Tree"
        this.defaultPosition = ToolPosition.BottomPanel
        // Reuses an already open tab of this view in any tab group instead of opening another.
        this.navigationPolicy = ViewNavigationPolicy.NAVIGATE_IT_EXISTING_TAB_IN_ANY_TAB_GROUPS
        this.defaultLocation { DefaultLocation { Unit } }
        this.Open {
            View {
                this.Renderer {
                    testTreeLayout()
                }
            }
        }
    }
}

@Composable
internal fun ElnoviaContext.testTreeLayout() {
    val theme = theme
    Column(Modifier.background(theme[ThemeKeys.islandBackground])) {
        this.UiText("Dumped tree")
        val buffer = StringBuilder()
        val focusRoot = focusNode.root

        // Dump the focus tree into the buffer shown by the editor below
        _lambda {
            // Clearing first means each run replaces the previous dump rather than adding to it.
            buffer.setLength(0)
            // StringBuilder.append(Any) stores the node's toString result.
            buffer.append(focusRoot)
        }

        this.Spacer(Modifier.height(8.dp))

        Row {
            Spacer(Modifier.width(8.dp))
            withModifier(Modifier.heightIn(min = 32.dp)) {
                // The editor state is built from the same buffer instance that the lambda above
                // fills.
                val editorState = state { testTreeEditorState(buffer) }
                this.simpleScrollableEditorView(editorState)
            }
        }
    }
}
