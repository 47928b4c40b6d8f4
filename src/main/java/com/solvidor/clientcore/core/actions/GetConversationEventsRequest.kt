package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.PresentingOrder
import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Request to get conversation events.
 *
 * @property cid ID of the conversation which the events are in.
 * @property order Order in which the events are presented in the conversation events list.
 * @property pageSize Number of events which are returned by a single page.
 * @property cursor Cursor value to be used to specify which page to return.
 * @property filterGroup Group to filter the events by.
 * @property filterGroupVersion Version of the filter group.
 * @property eventType Event type to filter the events by.
 * @property excludeDeletedEvents Whether to exclude deleted events from the result.
 * @property startId ID of the event where the filtering should start.
 */
internal data class GetConversationEventsRequest(
    val cid: String,
    val order: PresentingOrder? = null,
    val pageSize: Int? = null,
    val cursor: String? = null,
    val filterGroup: String,
    val filterGroupVersion: Int,
    val eventType: String? = null,
    val excludeDeletedEvents: Boolean = true,
    val startId: Int? = null,
) : CSRequest {

    /**
     * Built once from cid when the request is created.
     */
    override val path: CSEndPoints = CSEndPoints.ConversationEvents(cid)

    override val verb = HTTPClient.HTTPMethod.GET

    override fun decode(data: String, decoder: Json): ApiResponse {
        return decoder.run {
            // The serializer comes from the decoder's module, so that module's contextual
            // registrations apply to GetConversationEvents.
            val serializer = serializersModule.serializer<GetConversationEvents>()
            decodeFromString(serializer, data)
        }
    }

    /**
     * Unset optional fields map to null here. filter_group_type, filter_group_version and
     * exclude_deleted_events always carry a value, the last one being "true" unless set otherwise.
     * order sends the enum constant's name, so renaming a PresentingOrder constant changes the
     * value sent.
     */
    override fun queryParams() = mapOf(
        "order" to order?.name,
        "page_size" to pageSize?.toString(),
        "cursor" to cursor,
        "filter_group_type" to filterGroup,
        "filter_group_version" to filterGroupVersion.toString(),
        "event_type" to eventType,
        "exclude_deleted_events" to excludeDeletedEvents.toString(),
        "start_id" to startId?.toString()
    )
}
