/*
 * Shows the release blog post for the running major.minor version. The post is fetched over HTTP,
 * cached in global local storage as one JSON map keyed by version, parsed as HTML and rendered in
 * a scrollable Compose view. getWhatsNewContentWithCaching checks the cache first and only falls
 * back to fetchBlogpostContent on a miss. The HTML goes through parseBlogpost inside the WhatsNew
 * composable. In internal mode, or when no content was loaded, a second tab renders HTML typed
 * into a text field.
 */
package fleet.plugins.whatsNew.frontend

import andel.text.Text
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.Entity
import fleet.ast.AST
import fleet.common.plugins.currentShipPluginVersion
import fleet.compose.foundation.produceCell
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.localStorage.getString
import fleet.dock.connectors.localStorage.putString
import fleet.frontend.isInternalMode
import fleet.frontend.lang.getParser
import fleet.language.xml.htmlId
import fleet.navigation.common.api.ViewTypeId
import fleet.net.HttpClientApi
import fleet.util.async.catching
import fleet.util.cancellationToken
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.serialization.defaultJson
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.contentType
import kotlinx.coroutines.job
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import elnovia.ElnoviaContext
import elnovia.model.ActionId
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.TextInput
import elnovia.ui.components.WebLink
import elnovia.ui.components.scroll
import elnovia.ui.components.textInputModel
import elnovia.ui.components.tabs.Tab
import elnovia.ui.components.tabs.tabs
import elnovia.ui.core.ScrollDirection
import elnovia.ui.text.selection.ElnoviaSelectionContainer

private val logger: KLogger by lazy { KLoggers.logger(WhatsNewLocation::class) }

internal val OpenWhatsNewActionID: ActionId = ActionId("show-whats-new")

/**
 * Holds every cached version in a single entry, so removing this key clears all of them.
 */
private val WhatsNewLocalStorageKey = LocalStorageKey("whats-new", "1")

internal val WhatsNewViewTypeID = ViewTypeId<WhatsNewLocation>("What's New")

/**
 * Serializes version → content; reads and writes share it so the stored format stays the same.
 */
private val WhatsNewSerializer: KSerializer<Map<String, BlogpostContent>> = MapSerializer(String.serializer(), BlogpostContent.serializer())

internal suspend fun cleanWhatsNewContent() {
  val localStorage = LocalStorage.fromContext()
  localStorage.global.remove(WhatsNewLocalStorageKey)
}

/**
 * Returns the content together with a flag that is true only on a cache hit. Example: a cache
 * holding "1.5" and a request for "1.5" give (content, true). A miss whose fetch succeeds gives
 * (fetched, false), even if saving it fails. A miss whose fetch fails gives (null, false).
 */
internal suspend fun getWhatsNewContentWithCaching(version: String): Pair<BlogpostContent?, Boolean> {
  val localStorage = LocalStorage.fromContext().global
  val storedData = localStorage.getString(WhatsNewLocalStorageKey)
  // Stored JSON that cannot be decoded is treated as an empty cache, so the next successful fetch
  // overwrites it with only that entry.
  val storedContents: Map<String, BlogpostContent> =
    if (storedData == null) {
      emptyMap()
    }
    else {
      catching {
        defaultJson.decodeFromString(WhatsNewSerializer, storedData)
      }
        .onFailure {
          logger.info {
            "Unable to deserialize What's New data from local storage"
          }
        }
        .getOrNull() ?: emptyMap()
    }

  val stored = storedContents[version]
  if (stored != null) {
    return stored to true
  }

  val fetched = fetchBlogpostContent(version)
  if (fetched == null) {
    return null to false
  }

  // Merges into the existing map so other versions stay cached. A write failure is only logged and
  // does not change the returned value.
  catching {
    val newContents = storedContents + (version to fetched)
    val json = defaultJson.encodeToString(WhatsNewSerializer, newContents)
    localStorage.putString(WhatsNewLocalStorageKey, json)
  }.onFailure {
    logger.info {
      "Unable to serialize What's New data for local storage"
    }
  }

  return fetched to false
}

/**
 * Keeps only major and minor, e.g. 1.5.x becomes "1.5", which is the key used for both the cache
 * and the request URL.
 */
internal fun currentFleetVersion(): String {
  val pluginVersion = currentShipPluginVersion()
  return "${pluginVersion.major}.${pluginVersion.minor}"
}

private suspend fun fetchBlogpostContent(version: String): BlogpostContent? {
  // These two versions return null without any network request.
  if (version == "0.0" || version == "1.1000") return null

  val link = "https://links.example/fleet-app-$version"
  // Every failure becomes null through getOrNull: a missing client, an HTTP error or bad JSON.
  return catching {
    val httpClient = coroutineContext[HttpClientApi]?.httpClient()
                     ?: error("must have an HttpClientApi in coroutine context")
    val responseString = httpClient.get(link).bodyAsText()

    // The server may answer with a single object or with an array of them
    val response = catching {
      defaultJson.decodeFromString<BlogpostResponse>(responseString)
    }.onFailure {
      logger.warn(it) {
        "Unable to deserialize What's New content from server"
      }
    }.getOrNull() ?: defaultJson.decodeFromString<List<BlogpostResponse>>(responseString)[0]

    // Keeps only the rendered title, the link and the rendered HTML body.
    BlogpostContent(response.title.rendered, response.link, response.content.rendered)
  }.onFailure {
    // HTTP error responses are logged with their status, other failures with the exception class;
    // the full exception appears only at trace level.
    if (it is ClientRequestException) {
      logger.info {
        "Unable to fetch blogpost data for What's New page: ${it.response.status}, see trace level for more"
      }
    }
    else {
      logger.info {
        "Unable to fetch blogpost data for What's New page: ${it::class.qualifiedName}, see trace level for more"
      }
    }
    logger.trace {
      "Unable to fetch blogpost data for What's New page:\n$it"
    }
  }.onSuccess {
    logger.trace {
      "Successfully downloaded what's new for version $version from $link url"
    }
  }.getOrNull()
}

/**
 * Yields null when the response has no content type, because return@catching ends the block early,
 * and also on any failure.
 */
suspend fun getImage(url: String): ImageBytes? {
  return catching {
    val httpClient = coroutineContext[HttpClientApi]?.httpClient()
                     ?: error("must have an HttpClientApi in coroutine context")
    val response = httpClient.get(url)

    ImageBytes(response.contentType() ?: return@catching null, response.body<ByteArray>())
  }.onFailure {
    logger.info {
      "Unable to fetch blogpost data for What's New page:\n$it"
    }
  }.getOrNull()
}

/**
 * Yields null when no HTML parser is registered or parsing throws; parsing can be cancelled
 * through the current coroutine job.
 */
internal suspend fun parseBlogpost(content: String): AST<*>? {
  return catching {
    val htmlParser = getParser(htmlId)
    val text = Text.fromString(content)
    htmlParser?.parse(text, null, cancellationToken(coroutineContext.job))
  }.onFailure {
    logger.info {
      "Unable to parse blogpost content:\n$it"
    }
  }.getOrNull()
}

@Composable
internal fun ElnoviaContext.WhatsNew(content: String, url: String, version: String, entity: Entity) {
  scroll(ScrollDirection.VERTICAL) {
    Box(contentAlignment = Alignment.Center) {
      Column(Modifier.widthIn(max = 800.dp)
               .padding(16.dp)) {
        ElnoviaSelectionContainer {
          Column {
            // Keyed on content, so the post is parsed again only when the HTML string changes.
            val parsedPost = produceCell(content) {
              parseBlogpost(content)
            }
            // Nothing is shown until parsing yields an AST, so the header and link never appear
            // without a body.
            parsedPost.read()?.let {
              UiText("What's New in Fleet $version",
                     style = TextStyleKeys.header2SemiBold,
                     paragraphStyle = NoriaParagraphStyle.multiline)
              Spacer(Modifier.height(4.dp))

              WebLink(url, "Open blog post")

              Spacer(Modifier.height(2.dp))

              renderBlogpost(it.root(), entity)
            }
          }
        }
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.WhatsNewWithPreviewMode(location: WhatsNewLocation, entity: Entity) {
  // Tabs appear in internal mode or when nothing was loaded; otherwise the post is rendered
  // directly.
  if (isInternalMode() || location.content == null) {
    // takeIf yields null when there is no content and listOfNotNull drops it, leaving only the
    // preview tab.
    tabs(listOfNotNull(Tab("Regular What's New") {
                         WhatsNew(location.content!!.content, location.content.url, location.fleetVersion, entity)
                       }.takeIf { location.content != null },
                       Tab("Preview Content") {
                         Column(Modifier.padding(top = 4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                           // Multi-line input ranging from 1 to 5 lines.
                           val model = textInputModel(mode = TextInputMode.MultiLine(1, 5))
                           TextInput(model)

                           Spacer(Modifier.padding(top = 4.dp)
                                    .fillMaxWidth()
                                    .height(1.dp)
                                    .background(getTheme()[ThemeKeys.border]))

                           // Reading the state here re-renders the preview on each edit; blank
                           // input renders nothing, and the preview passes an empty URL.
                           val content = model.state.read().content
                           if (content.isNotBlank()) {
                             WhatsNew(content, "", location.fleetVersion, entity)
                           }
                         }
                       }))
  }
  else {
    // This branch is reached only when content is non-null, which allows direct access without !!.
    WhatsNew(location.content.content, location.content.url, location.fleetVersion, entity)
  }
}
