package fleet.ai.frontend.api.agent.project

import fleet.ai.cloud.common.llm.Description

// Instance of the @Description annotation used by the ListDirArguments serializer.
internal fun listDirArgumentsDescription(text: String): Description = Description(text)
