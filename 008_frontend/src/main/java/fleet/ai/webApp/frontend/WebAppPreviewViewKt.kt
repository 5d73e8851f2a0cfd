/*
 * Registers a web page preview: an action that opens or reloads it, and a view type whose views
 * are addressed by a WebAppPreviewLocation holding a URL and a browser id. Opening a location
 * creates a preview entity and waits for its browser to exist. The view's shared layout id and
 * current location are then taken from that browser. Closing the view deletes the preview entity
 * inside a change block.
 */
package fleet.ai.webApp.frontend

import fleet.ai.webApp.frontend.render.renderWebPageWithControls
import fleet.frontend.actions.actions
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.ToolPosition
import fleet.frontend.layout.lastFocusedView
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.lastShownView
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.ViewClosingResult
import fleet.frontend.navigation.ViewNavigationPolicy
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.navigationSupport
import fleet.frontend.navigation.viewType
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.waitForNotNull
import fleet.navigation.common.api.ViewTypeId
import fleet.plugins.jcef.frontend.BrowserId
import io.ktor.http.Url
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.model.buildAction

val WebAppViewType: ViewTypeId<WebAppPreviewLocation> = ViewTypeId("WebAppPreview")

fun ContributionScope.registerWebAppView() {
    actions(
        buildAction(WebAppPreviewActions.Load, "Load Preview") {
            callback {
                coroutineScope.launch {
                    // A focused preview view is used before the last shown one. A new preview is
                    // created only when neither exists; otherwise the existing page is reloaded.
                    val anyView = lastFocusedView(WebAppViewType) ?: lastShownView(WebAppViewType)
                    if (anyView == null) {
                        val url = Url(getLastUrl() ?: "http://localhost")
                        val entity = createWebPreview(url)
                        navigate(WebAppViewType, entity.location, ShowOpts(requestFocus = true, window = lastFocusedWindow()))
                    }
                    else {
                        reloadWebPage()
                    }
                }
            }
        }
    )

    viewType(WebAppViewType, WebAppPreviewLocation.serializer()) {
        displayName = "Preview"
        defaultPosition = ToolPosition.MainPanel

        navigationPolicy = ViewNavigationPolicy.REPLACE_EXISTING_TAB

        defaultLocation {
            defineNewAction {
                trigger(WebAppPreviewActions.Jump)
            }

            DefaultLocation {
                // BrowserId.unique() gives each default location its own browser id.
                WebAppPreviewLocation("http://localhost", BrowserId.unique())
            }
        }

        Open { location ->
            val entity = createWebPreview(Url(location.url))

            // Suspends until the entity has a browser, because the layout id and the current
            // location both read from it.
            val browserEntity = waitForNotNull { entity.browser }

            View(entity) {
                sharedLayoutId = SharedLayoutId(browserEntity.id.toString())
                currentLocation {
                    // Reports the browser's current URL, not the location.url that Open received.
                    WebAppPreviewLocation(browserEntity.browser.url, browserEntity.id)
                }

                navigationSupport { location ->
                    object : Navigation {
                        override suspend fun CoroutineScope.navigate() {
                            // Navigating within this view calls createWebPreview with the target
                            // URL, and its result is discarded.
                            createWebPreview(Url(location.url))
                        }
                    }
                }

                closingPolicy {
                    onClose {
                        change {
                            // If singleOrNull returns an entity, it is deleted. Either way the
                            // close reports CLOSED.
                            WebAppPreviewEntity.singleOrNull()?.let { delete(it) }
                            ViewClosingResult.CLOSED
                        }
                    }
                }

                Renderer(renderWebPageWithControls(entity))
            }
        }
    }
}
