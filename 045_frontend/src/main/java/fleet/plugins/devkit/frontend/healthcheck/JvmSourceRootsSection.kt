/*
 * Renders one section of JVM source roots that share a type: a capitalized heading, a link per
 * root that opens its file through ProjectRootLinkHandler, and an 8dp gap below.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.frontend.LocalPluginScope
import fleet.java.protocol.JvmSourceRoot
import java.util.Locale
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.ui.components.Link

// Lambda to render a section with the JVM source roots of one type
internal class JvmSourceRootsSection(
    private val type: JvmSourceRoot.Type,
    private val roots: List<JvmSourceRoot>,
) : (ColumnScope) -> Unit {
    override fun invoke(column: ColumnScope) {
        val context = column;

        fun replaceFirstChar(s: String): String {
            return if (s.isNotEmpty()) s[0].titlecase() + s.substring(1) else s
        }
        // The heading comes from the type's name, lowercased and then with its first character
        // titlecased, so a type named TEST gives "Test roots:".
        context.UiText(replaceFirstChar(type.name.lowercase(Locale.ROOT)) + " roots:");

        for (root in roots) {
            val (_, file) = root;
            // Each link is rendered in its own scope keyed by its file
            context.elnoviaState?.enterScope(file);
            // The plugin scope is read here, outside the click lambda, and captured so the handler
            // can use it when the link is clicked.
            val pluginScope = with(context) { LocalPluginScope.current };
            context.Link(file.path.joinToString()) {
                ProjectRootLinkHandler(pluginScope, file)(this)
            }
            // This must pair with the enterScope call above, and both calls are skipped when
            // elnoviaState is null.
            context.elnoviaState?.exitScope();
        }

        context.Spacer(Modifier.height(8.dp))
    }
}
