/*
 * Typed keys for an open map that gathers what one completion request knows: the session, editor,
 * anchor and file, language ids, collected context, start time, an optional mocked response and
 * A/B experiment fields. Each key fixes the type of value the map returns for it.
 */
package fleet.ai.completion.frontend

import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.util.UID
import fleet.util.openmap.Key
import kotlin.time.TimeSource

/**
 * Keys of the data collected for one completion request and handed to the providers.
 */
sealed interface AiCompletionData {
  object SessionId : Key<UID, AiCompletionData>
  object Editor : Key<EditorEntity, AiCompletionData>
  object InvocationAnchor : Key<LocalAnchor, AiCompletionData>
  object FileAddress : Key<fleet.api.FileAddress, AiCompletionData>
  object LanguageId : Key<String, AiCompletionData>
  object FusLanguageID : Key<String, AiCompletionData>
  object IsEmptyFile : Key<Boolean, AiCompletionData>
  object CompletionContext : Key<AICompletionContext, AiCompletionData>
  /**
   * A monotonic mark, so the time elapsed since the request started can be measured from it.
   */
  object CompletionStart : Key<TimeSource.Monotonic.ValueTimeMark, AiCompletionData>
  object MockedResponse : Key<String, AiCompletionData>
  object ABExperimentId : Key<ExperimentId, AiCompletionData>
  object ABBucketId : Key<Int, AiCompletionData>
  object ABHashId : Key<Int, AiCompletionData>
}
