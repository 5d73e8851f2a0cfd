/*
 * Returns the only preview entity while it is still Initial, else null.
 */
package fleet.ai.webApp.frontend

internal object SingleInitialPreviewProvider : () -> WebAppPreviewEntity? {
    override fun invoke(): WebAppPreviewEntity? = WebAppPreviewEntity.singleOrNull()?.takeIf { it.state == WebPageState.Initial }
}
