package fleet.protocol.code.daemon

import fleet.protocol.code.navigation.Place

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Lazily evaluated serializer of the [Place] list held by [DaemonApi.ShowPlacesAction].
 */
internal object ShowPlacesActionChildSerializers1 : () -> KSerializer<List<Place>> {

    /**
     * Each call builds a new list serializer around the generated Place serializer.
     */
    override fun invoke(): KSerializer<List<Place>> = ListSerializer(Place.serializer())
}
