/*
 * Implements the chat operations over a Redux-style store: each public method checks for a session
 * user, turns its arguments into a request object, dispatches it as an Action, and in the
 * ActionMeta onCallback maps the one expected response type to a result, forwarding anything else
 * to invokeCallbackWithError. Operations that act as the current participant first dispatch
 * GetMyMemberRequest, then dispatch the real request from inside that callback, using the returned
 * member id as sender or target. The constructor also subscribes to the event API, forwarding
 * every conversation event to chatListener and answering each incoming MessageEvent with a
 * delivery receipt. Public methods return Unit and deliver results only through their callbacks.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.CSConversationEventJsonBody
import com.solvidor.clientcore.core.actions.CSConversationEventType
import com.solvidor.clientcore.core.actions.CSMessageEvent
import com.solvidor.clientcore.core.actions.ConversationCreate
import com.solvidor.clientcore.core.actions.ConversationDelete
import com.solvidor.clientcore.core.actions.ConversationDeleteRequest
import com.solvidor.clientcore.core.actions.ConversationInvite
import com.solvidor.clientcore.core.actions.ConversationInviteRequest
import com.solvidor.clientcore.core.actions.ConversationJoin
import com.solvidor.clientcore.core.actions.ConversationJoinRequest
import com.solvidor.clientcore.core.actions.CreateConversationRequest
import com.solvidor.clientcore.core.actions.DeleteConversationEvent
import com.solvidor.clientcore.core.actions.DeleteConversationEventRequest
import com.solvidor.clientcore.core.actions.GetConversation
import com.solvidor.clientcore.core.actions.GetConversationEvents
import com.solvidor.clientcore.core.actions.GetConversationEventsRequest
import com.solvidor.clientcore.core.actions.GetConversationMemberRequest
import com.solvidor.clientcore.core.actions.GetConversationMembers
import com.solvidor.clientcore.core.actions.GetConversationMembersRequest
import com.solvidor.clientcore.core.actions.GetMember
import com.solvidor.clientcore.core.actions.GetMyMemberRequest
import com.solvidor.clientcore.core.actions.GetUserConversations
import com.solvidor.clientcore.core.actions.GetUserConversationsRequest
import com.solvidor.clientcore.core.actions.MemberKickRequest
import com.solvidor.clientcore.core.actions.MemberLeft
import com.solvidor.clientcore.core.actions.PostConversationEvent
import com.solvidor.clientcore.core.actions.PostConversationEventRequest
import com.solvidor.clientcore.core.actions.PostConversationEventRequestBody
import com.solvidor.clientcore.core.actions.UpdateConversationRequest
import com.solvidor.clientcore.core.actions.UpdateEventStateRequestBody
import com.solvidor.clientcore.core.actions.UrlObject
import com.solvidor.clientcore.core.api.errors.VGError
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.core.api.models.Conversation
import com.solvidor.clientcore.core.api.models.ConversationEvent
import com.solvidor.clientcore.core.api.models.ConversationsPage
import com.solvidor.clientcore.core.api.models.CreateConversationParameters
import com.solvidor.clientcore.core.api.models.EventsPage
import com.solvidor.clientcore.core.api.models.GetConversationEventsParameters
import com.solvidor.clientcore.core.api.models.GetConversationMembersParameters
import com.solvidor.clientcore.core.api.models.GetConversationsParameters
import com.solvidor.clientcore.core.api.models.Member
import com.solvidor.clientcore.core.api.models.MembersPage
import com.solvidor.clientcore.core.api.models.MessageEvent
import com.solvidor.clientcore.core.api.models.MessageLocationEvent
import com.solvidor.clientcore.core.api.models.MessageTemplateEvent
import com.solvidor.clientcore.core.api.models.UpdateConversationParameters
import com.solvidor.clientcore.core.api.models.getCursor
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta
import com.solvidor.clientcore.redux.Store
import com.solvidor.clientcore.utils.getSessionUserOrError
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

/**
 * Takes the store that every request is dispatched to and the EventAPI it subscribes to at
 * construction; events is not kept as a field, so the subscription made in init is the only use of
 * it.
 */
internal class ChatAPIImpl(val store: Store, events: EventAPI) : ChatAPI {

    /**
     * Read at the moment each event arrives, so a listener set or replaced after construction
     * receives the events that follow; while it is null, events are still processed and delivery
     * receipts still sent.
     */
    override var chatListener: ChatClientListener? = null

    init {
        // Registered in the constructor, so it is active before any caller has had a chance to set
        // chatListener.
        events.onEvent(object : EventListener {
            override fun onConversationEvent(event: ConversationEvent) {
                // The listener is told first, before the receipt lookup starts, and the receipt
                // work that follows never reports back to it.
                chatListener?.onConversationEvent(event)

                // Incoming messages are acknowledged as delivered by the own member
                if (event is MessageEvent) {
                    // Two dispatches in sequence: resolve this client's member in the event's
                    // conversation, then post MESSAGE_DELIVERED from that member with the incoming
                    // event's id as the body. There is no caller callback here, so a lookup that
                    // does not yield GetMember ends the chain with no receipt and no error
                    // surfaced.
                    store.dispatch(
                        Action(
                            request = GetMyMemberRequest(event.conversationId),
                            ActionMeta(onCallback = {
                                if (it is GetMember) {
                                    // This post has no onCallback, so its outcome is not observed
                                    // by anything in this class.
                                    store.dispatch(
                                        Action(
                                            request = PostConversationEventRequest(
                                                cid = event.conversationId,
                                                from = it.id,
                                                type = CSConversationEventType.MESSAGE_DELIVERED,
                                                body = UpdateEventStateRequestBody(event.id)
                                            )
                                        )
                                    )
                                }
                            })
                        )
                    )
                }
            }
        })
    }

    // Builds the body from the first content that was provided
    private fun buildMessageEventBody(
        text: String?,
        imageUrl: String?,
        videoUrl: String?,
        audioUrl: String?,
        fileUrl: String?,
        vCardUrl: String?,
        customBody: String?,
        location: MessageLocationEvent.Location?,
        template: Pair<MessageTemplateEvent.TemplateObject, MessageTemplateEvent.WhatsappObject>?,
        raw: Boolean = false
    ): PostConversationEventRequestBody? {
        // Checks run top to bottom, the first non-null argument wins, and the rest are dropped:
        // text="hi" plus imageUrl="a.png" yields a TextBody and the image is lost; text=null,
        // imageUrl=null, fileUrl="f.pdf" yields a FileBody. Returning null when all nine are null
        // lets the caller report missing content.
        return when {
            // raw is passed only to the text body; for every other content kind it has no effect.
            text != null -> CSMessageEvent.TextBody(text, raw)
            imageUrl != null -> CSMessageEvent.ImageBody(UrlObject(imageUrl))
            videoUrl != null -> CSMessageEvent.VideoBody(UrlObject(videoUrl))
            audioUrl != null -> CSMessageEvent.AudioBody(UrlObject(audioUrl))
            fileUrl != null -> CSMessageEvent.FileBody(UrlObject(fileUrl))
            vCardUrl != null -> CSMessageEvent.VCardBody(UrlObject(vCardUrl))
            // Json.parseToJsonElement throws SerializationException, a subclass of
            // IllegalArgumentException, for malformed text, and jsonObject throws
            // IllegalArgumentException for valid JSON that is not an object, such as "[1,2]"; both
            // propagate to the catch in sendMessageEvent.
            customBody != null -> CSMessageEvent.CustomBody(Json.parseToJsonElement(customBody).jsonObject)
            // Location and template come last, so they are used only when no text, URL or custom
            // body was given.
            location != null -> CSMessageEvent.LocationBody.invoke(location)
            template != null -> CSMessageEvent.TemplateBody.invoke(template)
            else -> null
        }
    }

    /**
     * Single dispatch with no member lookup, as there is no conversation to be a member of yet; on
     * success the callback gets the new conversation's id.
     */
    override fun createConversation(
        parameters: CreateConversationParameters?,
        callback: (VGError?, String?) -> Unit
    ) {
        // The returned user is used only as a gate: a null result stops the call before anything
        // is dispatched, and the helper is handed the callback for that case.
        store.getSessionUserOrError(callback) ?: return

        // Request construction can reject values by throwing kotlin's IllegalArgumentException;
        // every field comes from the nullable parameters, so passing null builds a request with
        // all four fields null.
        val request = try {
            CreateConversationRequest(
                name = parameters?.name,
                displayName = parameters?.displayName,
                imageUrl = parameters?.imageUrl,
                properties = parameters?.properties
            )
        } catch (e: IllegalArgumentException) {
            // The fully qualified name selects the client's own error type, distinct from the
            // kotlin.IllegalArgumentException caught just above; the original exception is kept as
            // cause.
            invokeCallbackWithError(com.solvidor.clientcore.core.api.errors.IllegalArgumentException(cause = e), callback)
            // Returning here means nothing is dispatched for rejected parameters.
            return
        }

        // Any response other than ConversationCreate, including an error response, goes to
        // invokeCallbackWithError, so the caller still hears back through the same callback.
        store.dispatch(
            Action(
                request,
                ActionMeta(onCallback = { response ->
                    when (response) {
                        is ConversationCreate -> {
                            // The callback receives only the id of the created conversation, not a
                            // full Conversation object.
                            callback(null, response.id)
                        }

                        else -> invokeCallbackWithError(response, callback)
                    }
                })
            )
        )
    }

    /**
     * Deletes by conversation id alone, without resolving a member first; success carries no data,
     * so the callback gets only a null error.
     */
    override fun deleteConversation(cid: String, callback: (VGError?) -> Unit) {
        store.getSessionUserOrError(callback) ?: return

        store.dispatch(
            Action(
                request = ConversationDeleteRequest(cid),
                ActionMeta(onCallback = { response ->
                    when (response) {
                        is ConversationDelete -> {
                            callback(null)
                        }

                        else -> invokeCallbackWithError(response, callback)
                    }
                })
            )
        )
    }

    /**
     * id is the event's number within conversation cid; the own member is resolved first because
     * DeleteConversationEventRequest also needs the member id.
     */
    override fun deleteEvent(id: Int, cid: String, callback: (VGError?) -> Unit) {
        store.getSessionUserOrError(callback) ?: return

        store.dispatch(
            Action(
                request = GetMyMemberRequest(cid),
                ActionMeta(onCallback = { intermediateResponse ->
                    if (intermediateResponse is GetMember) {
                        // Dispatched only after the lookup returned GetMember, so a failed lookup
                        // never reaches the delete request.
                        store.dispatch(
                            Action(
                                request = DeleteConversationEventRequest(id, cid, intermediateResponse.id),
                                ActionMeta(onCallback = { response ->
                                    when (response) {
                                        is DeleteConversationEvent -> {
                                            callback(null)
                                        }

                                        else -> invokeCallbackWithError(response, callback)
                                    }
                                })
                            )
                        )
                    } else {
                        // A lookup failure is reported with the lookup's own response, so the
                        // caller sees why the member could not be resolved rather than a delete
                        // error.
                        invokeCallbackWithError(intermediateResponse, callback)
                    }
                })
            )
        )
    }

    /**
     * filterGroup and filterGroupVersion are required and passed through unchanged, while every
     * paging and filter field is optional through parameters.
     */
    override fun getConversationEvents(
        cid: String,
        parameters: GetConversationEventsParameters?,
        filterGroup: String,
        filterGroupVersion: Int,
        callback: (err: VGError?, result: EventsPage?) -> Unit
    ) {
        store.getSessionUserOrError(callback) ?: return

        // With parameters null, order, pageSize, cursor, eventType and startId are all null and
        // excludeDeletedEvents is true, so deleted events stay hidden unless includeDeletedEvents
        // is explicitly true. eventFilter is joined with commas: ["message", "custom:x"] becomes
        // "message,custom:x".
        store.dispatch(
            Action(
                request = GetConversationEventsRequest(
                    cid,
                    order = parameters?.order,
                    pageSize = parameters?.pageSize,
                    cursor = parameters?.cursor,
                    filterGroup = filterGroup,
                    filterGroupVersion = filterGroupVersion,
                    eventType = parameters?.eventFilter?.joinToString(separator = ","),
                    excludeDeletedEvents = !(parameters?.includeDeletedEvents ?: false),
                    startId = parameters?.startId
                ),
                ActionMeta(onCallback = { intermediateResponse ->
                    if (intermediateResponse is GetConversationEvents) {
                        // Each raw event is converted with the cid passed in to this method; the
                        // prev and next cursors are parsed from the page link hrefs, and a missing
                        // link leaves that cursor null, so null means no link in that direction.
                        callback(
                            null,
                            EventsPage(
                                intermediateResponse._embedded.events.map { it.toConversationEvent(cid) },
                                intermediateResponse._links.prev?.href?.getCursor(),
                                intermediateResponse._links.next?.href?.getCursor()
                            )
                        )
                    } else {
                        invokeCallbackWithError(intermediateResponse, callback)
                    }
                })
            )
        )
    }

    /**
     * Fetches the member with id mid, unlike the GetMyMemberRequest lookups elsewhere in this
     * class that resolve the own member.
     */
    override fun getConversationMember(
        cid: String,
        mid: String,
        callback: (err: VGError?, result: Member?) -> Unit
    ) {
        store.getSessionUserOrError(callback) ?: return

        store.dispatch(
            Action(
                request = GetConversationMemberRequest(cid, mid),
                ActionMeta(onCallback = { intermediateResponse ->
                    if (intermediateResponse is GetMember) {
                        // Member is assembled field by field here, while getConversationMembers
                        // uses the Member(it) constructor; the embedded user is optional, so user
                        // is null when the response carries none.
                        callback(
                            null,
                            Member(
                                intermediateResponse.id,
                                intermediateResponse.state,
                                intermediateResponse._embedded?.user?.toUser(),
                                intermediateResponse.channel,
                                intermediateResponse.timestamp
                            )
                        )
                    } else {
                        invokeCallbackWithError(intermediateResponse, callback)
                    }
                })
            )
        )
    }

    /**
     * Same paging shape as getConversationEvents but with no filters; the conversation id is the
     * only required input.
     */
    override fun getConversationMembers(
        cid: String,
        parameters: GetConversationMembersParameters?,
        callback: (err: VGError?, result: MembersPage?) -> Unit
    ) {
        store.getSessionUserOrError(callback) ?: return

        store.dispatch(
            Action(
                request = GetConversationMembersRequest(
                    cid,
                    order = parameters?.order,
                    pageSize = parameters?.pageSize,
                    cursor = parameters?.cursor
                ),
                ActionMeta(onCallback = { intermediateResponse ->
                    if (intermediateResponse is GetConversationMembers) {
                        // The prev and next cursors follow the same rule as for events: taken from
                        // the link hrefs, null when a link is absent.
                        callback(
                            null,
                            MembersPage(
                                intermediateResponse._embedded.members.map { Member(it) },
                                intermediateResponse._links.prev?.href?.getCursor(),
                                intermediateResponse._links.next?.href?.getCursor(),
                            )
                        )
                    } else {
                        invokeCallbackWithError(intermediateResponse, callback)
                    }
                })
            )
        )
    }

    /**
     * Lists the session user's conversations, which is why the returned user is kept here instead
     * of only serving as a gate.
     */
    override fun getConversations(
        parameters: GetConversationsParameters?,
        callback: (err: VGError?, result: ConversationsPage?) -> Unit
    ) {
        val sessionUser = store.getSessionUserOrError(callback) ?: return

        // includeCustomData and orderBy are forwarded as given, so null leaves them unset in the
        // request.
        store.dispatch(
            Action(
                request = GetUserConversationsRequest(
                    sessionUser.id,
                    order = parameters?.order,
                    pageSize = parameters?.pageSize,
                    cursor = parameters?.cursor,
                    includeCustomData = parameters?.includeCustomData,
                    orderBy = parameters?.orderBy
                ),
                ActionMeta(onCallback = { intermediateResponse ->
                    if (intermediateResponse is GetUserConversations) {
                        callback(
                            null,
                            ConversationsPage(
                                intermediateResponse._embedded.conversations.map { Conversation(it) },
                                intermediateResponse._links.prev?.href?.getCursor(),
                                intermediateResponse._links.next?.href?.getCursor(),
                            )
                        )
                    } else {
                        invokeCallbackWithError(intermediateResponse, callback)
                    }
                })
            )
        )
    }

    /**
     * Invites by username rather than by member id and needs no member lookup first; the callback
     * receives the id from the ConversationInvite response.
     */
    override fun inviteToConversation(cid: String, username: String, callback: (VGError?, String?) -> Unit) {
        store.getSessionUserOrError(callback) ?: return

        store.dispatch(
            Action(
                request = ConversationInviteRequest(cid, username),
                ActionMeta(onCallback = { response ->
                    when (response) {
                        is ConversationInvite -> {
                            callback(null, response.id)
                        }

                        else -> invokeCallbackWithError(response, callback)
                    }
                })
            )
        )
    }

    override fun joinConversation(cid: String, callback: (VGError?, String?) -> Unit) {
        // Both the session user's id and name go into the join request, so the join is always made
        // as the session user.
        val sessionUser = store.getSessionUserOrError(callback) ?: return

        store.dispatch(
            Action(
                request = ConversationJoinRequest(cid, sessionUser.id, sessionUser.name),
                ActionMeta(onCallback = { response ->
                    when (response) {
                        is ConversationJoin -> {
                            // The id returned to the caller is taken from the ConversationJoin
                            // response.
                            callback(null, response.id)
                        }

                        else -> invokeCallbackWithError(response, callback)
                    }
                })
            )
        )
    }

    /**
     * Leaving is sent as a kick of the own member: first resolve the member id, then send
     * MemberKickRequest for it.
     */
    override fun leaveConversation(cid: String, callback: (VGError?) -> Unit) {
        store.getSessionUserOrError(callback) ?: return

        store.dispatch(
            Action(
                request = GetMyMemberRequest(cid),
                ActionMeta(onCallback = { intermediateResponse ->
                    if (intermediateResponse is GetMember) {
                        store.dispatch(
                            Action(
                                request = MemberKickRequest(cid, intermediateResponse.id),
                                ActionMeta(onCallback = { response ->
                                    if (response is MemberLeft) {
                                        // Success is recognised by a MemberLeft response, not by a
                                        // type named after the kick request.
                                        callback(null)
                                    } else {
                                        invokeCallbackWithError(response, callback)
                                    }
                                })
                            )
                        )
                    } else {
                        invokeCallbackWithError(intermediateResponse, callback)
                    }
                })
            )
        )
    }

    /**
     * eventType is wrapped as CUSTOM(eventType), and customData must be the text of a JSON object.
     */
    override fun sendCustomEvent(
        cid: String,
        eventType: String,
        customData: String,
        callback: (err: VGError?, result: String?) -> Unit
    ) {
        store.getSessionUserOrError(callback) ?: return

        store.dispatch(
            Action(
                request = GetMyMemberRequest(cid),
                ActionMeta(onCallback = { intermediateResponse ->
                    if (intermediateResponse is GetMember) {
                        // Parsing happens only after the member lookup succeeds, so malformed
                        // customData still costs one lookup before it is reported. Malformed text
                        // and a non-object value such as "42" both end in the catch below.
                        val body = try {
                            CSConversationEventJsonBody(Json.parseToJsonElement(customData).jsonObject)
                        } catch (e: IllegalArgumentException) {
                            invokeCallbackWithError(
                                com.solvidor.clientcore.core.api.errors.IllegalArgumentException(cause = e),
                                callback
                            )
                            // This null meets ?: return@ActionMeta, which leaves the lambda
                            // without dispatching the post; the error has already been passed to
                            // the callback.
                            null
                        } ?: return@ActionMeta

                        store.dispatch(
                            Action(
                                request = PostConversationEventRequest(
                                    cid = cid,
                                    from = intermediateResponse.id,
                                    type = CSConversationEventType.CUSTOM(eventType),
                                    body = body
                                ),
                                ActionMeta(onCallback = { response ->
                                    when (response) {
                                        is PostConversationEvent -> {
                                            // The callback gets the timestamp from the
                                            // PostConversationEvent response rather than an id.
                                            callback(null, response.timestamp)
                                        }

                                        else -> invokeCallbackWithError(response, callback)
                                    }
                                })
                            )
                        )
                    } else {
                        invokeCallbackWithError(intermediateResponse, callback)
                    }
                })
            )
        )
    }

    /**
     * Same flow as sendCustomEvent, except that the type is always EPHEMERAL and the caller
     * chooses no event type.
     */
    override fun sendEphemeralEvent(
        cid: String,
        customData: String,
        callback: (err: VGError?, result: String?) -> Unit
    ) {
        store.getSessionUserOrError(callback) ?: return

        store.dispatch(
            Action(
                request = GetMyMemberRequest(cid),
                ActionMeta(onCallback = { intermediateResponse ->
                    if (intermediateResponse is GetMember) {
                        // The same JSON-object rule as for custom events applies: "{}" is
                        // accepted, while "[]" or invalid text is reported as an
                        // IllegalArgumentException error.
                        val body = try {
                            CSConversationEventJsonBody(Json.parseToJsonElement(customData).jsonObject)
                        } catch (e: IllegalArgumentException) {
                            invokeCallbackWithError(
                                com.solvidor.clientcore.core.api.errors.IllegalArgumentException(cause = e),
                                callback
                            )
                            null
                        } ?: return@ActionMeta

                        store.dispatch(
                            Action(
                                PostConversationEventRequest(
                                    cid = cid,
                                    from = intermediateResponse.id,
                                    type = CSConversationEventType.EPHEMERAL,
                                    body = body
                                ),
                                ActionMeta(onCallback = { response ->
                                    when (response) {
                                        is PostConversationEvent -> {
                                            // As with the other posts, the result is the response
                                            // timestamp.
                                            callback(null, response.timestamp)
                                        }

                                        else -> invokeCallbackWithError(response, callback)
                                    }
                                })
                            )
                        )
                    } else {
                        invokeCallbackWithError(intermediateResponse, callback)
                    }
                })
            )
        )
    }

    /**
     * One content kind is sent per call; buildMessageEventBody decides which argument wins when
     * several are set.
     */
    override fun sendMessageEvent(
        cid: String,
        text: String?,
        imageUrl: String?,
        videoUrl: String?,
        audioUrl: String?,
        fileUrl: String?,
        vCardUrl: String?,
        customBody: String?,
        location: MessageLocationEvent.Location?,
        template: Pair<MessageTemplateEvent.TemplateObject, MessageTemplateEvent.WhatsappObject>?,
        raw: Boolean,
        callback: (err: VGError?, result: String?) -> Unit
    ) {
        // The same session gate as the other methods, written as an explicit null check because
        // the user itself is not needed.
        if (store.getSessionUserOrError(callback) == null) {
            return
        }

        store.dispatch(
            Action(
                request = GetMyMemberRequest(cid),
                ActionMeta(onCallback = { intermediateResponse ->
                    if (intermediateResponse is GetMember) {
                        // Two failure paths end in null here: no content at all, reported in the
                        // run block, and a body that fails to build, reported in the catch. Either
                        // way the elvis below stops before the post is dispatched.
                        val body = try {
                            buildMessageEventBody(
                                text,
                                imageUrl,
                                videoUrl,
                                audioUrl,
                                fileUrl,
                                vCardUrl,
                                customBody,
                                location,
                                template,
                                raw
                            ) ?: run {
                                // Reached only when all nine content arguments are null.
                                invokeCallbackWithError(
                                    com.solvidor.clientcore.core.api.errors.IllegalArgumentException(
                                        "At least one between text, imageUrl, videoUrl, audioUrl, fileUrl, vCardUrl or customBody must be provided."
                                    ),
                                    callback
                                )
                                null
                            }
                        } catch (e: IllegalArgumentException) {
                            // Catches what body building throws, including the JSON errors from
                            // customBody, and wraps it as the client's error type with the cause
                            // kept.
                            invokeCallbackWithError(
                                com.solvidor.clientcore.core.api.errors.IllegalArgumentException(cause = e),
                                callback
                            )
                            null
                        } ?: return@ActionMeta

                        // The member id from the lookup becomes the sender of the MESSAGE event.
                        store.dispatch(
                            Action(
                                PostConversationEventRequest(
                                    cid = cid,
                                    from = intermediateResponse.id,
                                    type = CSConversationEventType.MESSAGE,
                                    body = body
                                ),
                                ActionMeta(onCallback = { response ->
                                    when (response) {
                                        is PostConversationEvent -> {
                                            callback(null, response.timestamp)
                                        }

                                        else -> invokeCallbackWithError(response, callback)
                                    }
                                })
                            )
                        )
                    } else {
                        invokeCallbackWithError(intermediateResponse, callback)
                    }
                })
            )
        )
    }

    /**
     * id is the number of the event to mark as seen. Like the automatic delivery receipt in init,
     * this posts from the own member with UpdateEventStateRequestBody, but with MESSAGE_SEEN and a
     * callback for the caller.
     */
    override fun sendMessageSeenEvent(id: Int, cid: String, callback: (err: VGError?, result: String?) -> Unit) {
        store.getSessionUserOrError(callback) ?: return

        store.dispatch(
            Action(
                request = GetMyMemberRequest(cid),
                ActionMeta(onCallback = { intermediateResponse ->
                    if (intermediateResponse is GetMember) {
                        store.dispatch(
                            Action(
                                request = PostConversationEventRequest(
                                    cid = cid,
                                    from = intermediateResponse.id,
                                    type = CSConversationEventType.MESSAGE_SEEN,
                                    body = UpdateEventStateRequestBody(id)
                                ),
                                ActionMeta(onCallback = { response ->
                                    when (response) {
                                        is PostConversationEvent -> {
                                            // The caller gets the timestamp from the response to
                                            // the posted seen event.
                                            callback(null, response.timestamp)
                                        }

                                        else -> invokeCallbackWithError(response, callback)
                                    }
                                })
                            )
                        )
                    } else {
                        invokeCallbackWithError(intermediateResponse, callback)
                    }
                })
            )
        )
    }

    /**
     * Unlike createConversation, parameters is not nullable here, and the conversation id is
     * passed as cid in the request.
     */
    override fun updateConversation(
        conversationId: String,
        parameters: UpdateConversationParameters,
        callback: (err: VGError?, result: Conversation?) -> Unit
    ) {
        store.getSessionUserOrError(callback) ?: return

        // As in createConversation, the request constructor can reject values with kotlin's
        // IllegalArgumentException, which is converted to the client's error type and stops the
        // call before dispatch.
        val request = try {
            UpdateConversationRequest(
                cid = conversationId,
                name = parameters.name,
                displayName = parameters.displayName,
                imageUrl = parameters.imageUrl,
                properties = parameters.properties
            )
        } catch (e: IllegalArgumentException) {
            invokeCallbackWithError(com.solvidor.clientcore.core.api.errors.IllegalArgumentException(cause = e), callback)
            return
        }

        store.dispatch(
            Action(
                request,
                ActionMeta(onCallback = { response ->
                    when (response) {
                        is GetConversation -> {
                            // A successful update answers with a GetConversation response, which
                            // is mapped to Conversation, so the caller receives the conversation
                            // as returned rather than just an id.
                            callback(null, Conversation(response))
                        }

                        else -> invokeCallbackWithError(response, callback)
                    }
                })
            )
        )
    }
}
