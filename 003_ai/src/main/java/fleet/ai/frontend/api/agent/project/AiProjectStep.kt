/*
 * A closed set of project-generation steps, each fixing its progress text at construction.
 */
package fleet.ai.frontend.api.agent.project

internal sealed class AiProjectStep(val progress: String) {
    data object Reasoning : AiProjectStep("Generating plan…")
    data object FileTree : AiProjectStep("Generating file tree…")
    /**
     * Only the text after the last slash is kept, so "src/App.kt" gives "Generating App.kt…".
     */
    data class FileContent(val path: String) : AiProjectStep("Generating ${path.substringAfterLast("/")}…")
}
