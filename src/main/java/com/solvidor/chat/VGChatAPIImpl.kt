/*
 * Offers CoreClient's chat operations twice, once with callbacks and once as suspend functions. A
 * suspend method never calls core directly: it suspends, then passes a continuation adapter as the
 * callback of its callback twin. Control therefore runs from suspend method to callback method,
 * then to an executor task, core, a callback adapter and finally a continuation adapter. Because
 * of this chain, errors reach the coroutine only after the callback adapter's VGError mapping. The
 * one exception is updateConversation, whose callback goes to core unwrapped.
 */
package com.solvidor.chat

import com.solvidor.android_core.InternalSolvidorAPI
import com.solvidor.android_core.extractJsonFromPushData
import com.solvidor.clientcore.core.CoreClient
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
import com.solvidor.clientcore.core.api.models.MessageLocationEvent
import com.solvidor.clientcore.core.api.models.MessageTemplateEvent
import com.solvidor.clientcore.core.api.models.UpdateConversationParameters
import java.net.URL
import java.util.concurrent.ExecutorService
import kotlin.coroutines.suspendCoroutine

/**
 * Implements VGChatAPI over CoreClient. Most callback methods hand the core call to executor and
 * return before it runs. Most results reach the caller through adapter classes that rewrap
 * SolvidorError as VGError. Each suspend method is built on its callback twin, so it follows the
 * same threading and error mapping as that twin.
 */
@InternalSolvidorAPI
class VGChatAPIImpl(
    private val core: CoreClient,
    private val executor: ExecutorService
) : VGChatAPI {
    /**
     * A null parameters value is forwarded to core untouched. The id string and the exception go
     * to callback after CreateConversationCallback has mapped any SolvidorError to VGError.
     */
    override fun createConversation(parameters: CreateConversationParameters?, callback: (Exception?, String?) -> Unit) {
        // submit queues the task and returns immediately, so callback can run after this method
        // has returned and on a thread other than the caller's. The Future that submit returns is
        // not kept.
        executor.submit {
            core.createConversation(parameters, CreateConversationCallback(callback))
        }
    }

    /**
     * There is no result value; the callback learns of success only through a null exception.
     */
    override fun deleteConversation(cid: String, callback: (Exception?) -> Unit) {
        executor.submit {
            core.deleteConversation(cid, DeleteConversationCallback(callback))
        }
    }

    /**
     * The event is addressed by its Int id together with conversationId, and both go to core in
     * the same order.
     */
    override fun deleteEvent(id: Int, conversationId: String, callback: (Exception?) -> Unit) {
        executor.submit {
            core.deleteEvent(id, conversationId, DeleteEventCallback(callback))
        }
    }

    /**
     * cid and a possibly null parameters value go to core unchanged. The EventsPage is passed on
     * as is, and only the exception is remapped.
     */
    override fun getConversationEvents(
        cid: String,
        parameters: GetConversationEventsParameters?,
        callback: (Exception?, EventsPage?) -> Unit
    ) {
        executor.submit {
            core.getConversationEvents(
                cid = cid,
                parameters = parameters,
                callback = GetConversationEventsCallback(callback)
            )
        }
    }

    /**
     * cid and mid go to core in this order. The Member result is forwarded untouched, while a
     * SolvidorError becomes a VGError.
     */
    override fun getConversationMember(cid: String, mid: String, callback: (Exception?, Member?) -> Unit) {
        executor.submit {
            core.getConversationMember(cid, mid, GetConversationMemberCallback(callback))
        }
    }

    /**
     * Same shape as getConversationEvents, but the result is a MembersPage delivered through
     * GetConversationMembersCallback.
     */
    override fun getConversationMembers(
        cid: String,
        parameters: GetConversationMembersParameters?,
        callback: (Exception?, MembersPage?) -> Unit
    ) {
        executor.submit {
            core.getConversationMembers(
                cid = cid,
                parameters = parameters,
                callback = GetConversationMembersCallback(callback)
            )
        }
    }

    /**
     * No conversation id is involved here; only the optional parameters reach core.
     */
    override fun getConversations(
        parameters: GetConversationsParameters?,
        callback: (Exception?, ConversationsPage?)
        -> Unit
    ) {
        executor.submit {
            core.getConversations(
                parameters = parameters,
                callback = GetConversationsCallback(callback)
            )
        }
    }

    /**
     * username is passed to core unchanged. The String handed back goes through
     * InviteToConversationCallback, which names it memberId.
     */
    override fun inviteToConversation(cid: String, username: String, callback: (Exception?, String?) -> Unit) {
        executor.submit {
            core.inviteToConversation(cid, username, InviteToConversationCallback(callback))
        }
    }

    /**
     * Only cid is sent. The String result, named memberId by JoinConversationCallback, reaches
     * callback unchanged.
     */
    override fun joinConversation(cid: String, callback: (Exception?, String?) -> Unit) {
        executor.submit {
            core.joinConversation(cid, JoinConversationCallback(callback))
        }
    }

    /**
     * Like deleteConversation, completion is signalled only by the exception argument, where null
     * means success.
     */
    override fun leaveConversation(cid: String, callback: (Exception?) -> Unit) {
        executor.submit {
            core.leaveConversation(cid, LeaveConversationCallback(callback))
        }
    }

    /**
     * Runs synchronously on the calling thread, unlike the other calls. The push data string goes
     * through extractJsonFromPushData first, and only its result reaches the core parser. Any
     * exception thrown by either step reaches the caller; data the parser cannot read gives null.
     */
    override fun parsePushConversationEvent(data: String): ConversationEvent? {
        return core.parsePushConversationEvent(extractJsonFromPushData(data))
    }

    /**
     * eventType and customData go to a dedicated core call. By contrast, sendMessageCustomEvent
     * routes custom data through core.sendMessageEvent and has no event type.
     */
    override fun sendCustomEvent(cid: String, eventType: String, customData: String, callback: (Exception?, String?) -> Unit) {
        executor.submit {
            core.sendCustomEvent(cid, eventType, customData, SendCustomEventCallback(callback))
        }
    }

    /**
     * Only cid and customData are sent, and the returned String goes to callback as a timestamp.
     */
    override fun sendEphemeralEvent(
        cid: String,
        customData: String,
        callback: (Exception?, String?) -> Unit
    ) {
        executor.submit {
            core.sendEphemeralEvent(cid, customData, SendEphemeralEventCallback(callback))
        }
    }

    /**
     * Each sendMessage*Event method here, except sendMessageSeenEvent, calls the single
     * core.sendMessageEvent and names just the arguments it needs, leaving the rest to that
     * function's defaults. Here the URL is turned into its string form with toString before it
     * reaches core.
     */
    @Suppress("DuplicatedCode")
    override fun sendMessageAudioEvent(cid: String, audioUrl: URL, callback: (Exception?, String?) -> Unit) {
        executor.submit {
            core.sendMessageEvent(
                cid = cid,
                audio = audioUrl.toString(),
                callback = SendMessageAudioEventCallback(callback)
            )
        }
    }

    /**
     * customData travels as the custom argument of sendMessageEvent, with no conversion.
     */
    @Suppress("DuplicatedCode")
    override fun sendMessageCustomEvent(
        cid: String,
        customData: String,
        callback: (Exception?, String?) -> Unit
    ) {
        executor.submit {
            core.sendMessageEvent(
                cid = cid,
                custom = customData,
                callback = SendMessageCustomEventCallback(callback)
            )
        }
    }

    /**
     * The file URL reaches core as a string through toString, in the file argument.
     */
    @Suppress("DuplicatedCode")
    override fun sendMessageFileEvent(cid: String, fileUrl: URL, callback: (Exception?, String?) -> Unit) {
        executor.submit {
            core.sendMessageEvent(
                cid = cid,
                file = fileUrl.toString(),
                callback = SendMessageFileEventCallback(callback)
            )
        }
    }

    /**
     * The image URL is passed as a string in the image argument.
     */
    @Suppress("DuplicatedCode")
    override fun sendMessageImageEvent(cid: String, imageUrl: URL, callback: (Exception?, String?) -> Unit) {
        executor.submit {
            core.sendMessageEvent(
                cid = cid,
                image = imageUrl.toString(),
                callback = SendMessageImageEventCallback(callback)
            )
        }
    }

    /**
     * The Location object is passed as is; no conversion is applied, unlike the URL-based
     * variants.
     */
    @Suppress("DuplicatedCode")
    override fun sendMessageLocationEvent(
        cid: String,
        location: MessageLocationEvent.Location,
        callback: (Exception?, String?) -> Unit
    ) {
        executor.submit {
            core.sendMessageEvent(
                cid = cid,
                location = location,
                callback = SendMessageLocationEventCallback(callback)
            )
        }
    }

    /**
     * This uses core.sendMessageSeenEvent rather than sendMessageEvent. id and conversationId are
     * passed in the same order as in deleteEvent.
     */
    override fun sendMessageSeenEvent(id: Int, conversationId: String, callback: (Exception?, String?) -> Unit) {
        executor.submit {
            core.sendMessageSeenEvent(id, conversationId, SendMessageSeenEventCallback(callback))
        }
    }

    /**
     * template and whatsapp are combined with to into one Pair. core receives that Pair as
     * templateAndWA, with template as first and whatsapp as second.
     */
    @Suppress("DuplicatedCode")
    override fun sendMessageTemplateEvent(
        cid: String,
        template: MessageTemplateEvent.TemplateObject,
        whatsapp: MessageTemplateEvent.WhatsappObject,
        callback: (Exception?, String?) -> Unit
    ) {
        executor.submit {
            core.sendMessageEvent(
                cid = cid,
                templateAndWA = template to whatsapp,
                callback = SendMessageTemplateEventCallback(callback)
            )
        }
    }

    /**
     * raw is handed to core under the name isResend, while text is passed without changes.
     */
    @Suppress("DuplicatedCode")
    override fun sendMessageTextEvent(
        cid: String,
        text: String,
        raw: Boolean,
        callback: (Exception?, String?) -> Unit
    ) {
        executor.submit {
            core.sendMessageEvent(
                cid = cid,
                text = text,
                isResend = raw,
                callback = SendMessageTextEventCallback(callback)
            )
        }
    }

    /**
     * The vCard URL is converted with toString and sent in the vcard argument.
     */
    @Suppress("DuplicatedCode")
    override fun sendMessageVCardEvent(cid: String, vCardUrl: URL, callback: (Exception?, String?) -> Unit) {
        executor.submit {
            core.sendMessageEvent(
                cid = cid,
                vcard = vCardUrl.toString(),
                callback = SendMessageVCardEventCallback(callback)
            )
        }
    }

    /**
     * The video URL is converted with toString and sent in the video argument.
     */
    @Suppress("DuplicatedCode")
    override fun sendMessageVideoEvent(
        cid: String,
        videoUrl: URL,
        callback: (Exception?, String?) -> Unit
    ) {
        executor.submit {
            core.sendMessageEvent(
                cid = cid,
                video = videoUrl.toString(),
                callback = SendMessageVideoEventCallback(callback)
            )
        }
    }

    /**
     * Unlike every other callback method in this class, callback reaches core without an adapter.
     * Whatever exception core reports therefore arrives without VGError mapping, both here and in
     * the suspend twin.
     */
    override fun updateConversation(
        conversationId: String,
        parameters: UpdateConversationParameters,
        callback: (Exception?, Conversation?) -> Unit
    ) {
        executor.submit {
            core.updateConversation(
                conversationId = conversationId,
                parameters = parameters,
                callback = callback
            )
        }
    }

    /**
     * suspendCoroutine parks the coroutine while the block calls the callback overload, which only
     * submits a task and returns Unit. The coroutine resumes once core calls back and
     * CreateConversationContinuation receives the mapped result. suspendCoroutine does not react
     * to cancellation, so the caller stays suspended until core answers. A second resume of the
     * same continuation throws IllegalStateException, so core must call back at most once.
     */
    override suspend fun createConversation(parameters: CreateConversationParameters?) : String {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine createConversation(parameters, CreateConversationContinuation(continuation))
        }
    }

    /**
     * Returns Unit on success. A failure is thrown here as the exception
     * DeleteConversationCallback produced, so a SolvidorError appears as VGError.
     */
    override suspend fun deleteConversation(cid: String) {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine deleteConversation(cid, DeleteConversationContinuation(continuation))
        }
    }

    /**
     * Same pattern as deleteConversation: it completes with Unit or throws the mapped exception.
     */
    override suspend fun deleteEvent(id: Int, conversationId: String) {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine deleteEvent(id, conversationId, DeleteEventContinuation(continuation))
        }
    }

    /**
     * Returns the EventsPage, or throws the VGError-mapped exception when no page arrives.
     */
    override suspend fun getConversationEvents(
        cid: String,
        parameters: GetConversationEventsParameters?
    ): EventsPage {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine getConversationEvents(
                cid = cid,
                parameters = parameters,
                callback = GetConversationEventsContinuation(continuation)
            )
        }
    }

    /**
     * Returns the Member once the executor task's core call answers. A SolvidorError surfaces here
     * as VGError.
     */
    override suspend fun getConversationMember(cid: String, mid: String): Member {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine getConversationMember(cid, mid, GetConversationMemberContinuation(continuation))
        }
    }

    /**
     * Returns the MembersPage; when the page is null, the mapped exception is thrown instead.
     */
    override suspend fun getConversationMembers(
        cid: String,
        parameters: GetConversationMembersParameters?
    ): MembersPage {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine getConversationMembers(
                cid = cid,
                parameters = parameters,
                callback = GetConversationMembersContinuation(continuation)
            )
        }
    }

    /**
     * Returns the ConversationsPage delivered through GetConversationsCallback and then
     * GetConversationsContinuation.
     */
    override suspend fun getConversations(parameters: GetConversationsParameters?): ConversationsPage {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine getConversations(
                parameters = parameters,
                callback = GetConversationsContinuation(continuation)
            )
        }
    }

    /**
     * Returns the String passed back by core, which the adapters name memberId.
     */
    override suspend fun inviteToConversation(cid: String, username: String): String {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine inviteToConversation(cid, username, InviteToConversationContinuation(continuation))
        }
    }

    /**
     * Returns the memberId String, or throws the VGError-mapped failure.
     */
    override suspend fun joinConversation(cid: String): String {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine joinConversation(cid, JoinConversationContinuation(continuation))
        }
    }

    /**
     * Completes with Unit, or throws whatever non-null exception LeaveConversationCallback passes
     * on.
     */
    override suspend fun leaveConversation(cid: String) {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine leaveConversation(cid, LeaveConversationContinuation(continuation))
        }
    }

    /**
     * Returns the timestamp String produced by the dedicated custom-event core call.
     */
    override suspend fun sendCustomEvent(
        cid: String,
        eventType: String,
        customData: String
    ): String {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine sendCustomEvent(
                cid = cid,
                eventType = eventType,
                customData = customData,
                callback = SendCustomEventContinuation(continuation)
            )
        }
    }

    /**
     * Returns the timestamp String reported for the ephemeral event.
     */
    override suspend fun sendEphemeralEvent(cid: String, customData: String): String {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine sendEphemeralEvent(
                cid = cid,
                customData = customData,
                callback = SendEphemeralEventContinuation(continuation)
            )
        }
    }

    /**
     * The URL reaches core as a string through the callback overload. The coroutine receives the
     * timestamp String.
     */
    override suspend fun sendMessageAudioEvent(cid: String, audioUrl: URL) : String {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine sendMessageAudioEvent(cid, audioUrl, SendMessageAudioEventContinuation(continuation))
        }
    }

    /**
     * Returns the timestamp; the custom data travels as sendMessageEvent's custom argument.
     */
    override suspend fun sendMessageCustomEvent(cid: String, customData: String) : String {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine sendMessageCustomEvent(
                cid = cid,
                customData = customData,
                callback = SendMessageCustomEventContinuation(continuation)
            )
        }
    }

    /**
     * Returns the timestamp once the file message has been handled by core.sendMessageEvent.
     */
    override suspend fun sendMessageFileEvent(cid: String, fileUrl: URL) : String {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine sendMessageFileEvent(cid, fileUrl, SendMessageFileEventContinuation(continuation))
        }
    }

    /**
     * Returns the timestamp String for the image message, or throws the mapped exception.
     */
    override suspend fun sendMessageImageEvent(cid: String, imageUrl: URL) : String {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine sendMessageImageEvent(cid, imageUrl, SendMessageImageEventContinuation(continuation))
        }
    }

    /**
     * Returns the timestamp String for the location message; location is forwarded unchanged.
     */
    override suspend fun sendMessageLocationEvent(
        cid: String,
        location: MessageLocationEvent.Location
    ): String {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine sendMessageLocationEvent(
                cid = cid,
                location = location,
                callback = SendMessageLocationEventContinuation(continuation)
            )
        }
    }

    /**
     * Returns the timestamp String from core.sendMessageSeenEvent.
     */
    override suspend fun sendMessageSeenEvent(id: Int, conversationId: String): String {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine sendMessageSeenEvent(id, conversationId, SendMessageSeenEventContinuation(continuation))
        }
    }

    /**
     * Returns the timestamp; template and whatsapp still reach core as one Pair.
     */
    override suspend fun sendMessageTemplateEvent(
        cid: String,
        template: MessageTemplateEvent.TemplateObject,
        whatsapp: MessageTemplateEvent.WhatsappObject
    ): String {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine sendMessageTemplateEvent(
                cid = cid,
                template = template,
                whatsapp = whatsapp,
                callback = SendMessageTemplateEventContinuation(continuation)
            )
        }
    }

    /**
     * Returns the timestamp; raw still reaches core as isResend.
     */
    override suspend fun sendMessageTextEvent(
        cid: String,
        text: String,
        raw: Boolean
    ): String {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine sendMessageTextEvent(
                cid = cid,
                text = text,
                raw = raw,
                callback = SendMessageTextEventContinuation(continuation)
            )
        }
    }

    /**
     * Returns the timestamp String for the vCard message.
     */
    override suspend fun sendMessageVCardEvent(cid: String, vCardUrl: URL): String {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine sendMessageVCardEvent(cid, vCardUrl, SendMessageVCardEventContinuation(continuation))
        }
    }

    /**
     * Returns the timestamp String for the video message.
     */
    override suspend fun sendMessageVideoEvent(cid: String, videoUrl: URL): String {
        return suspendCoroutine { continuation ->
            return@suspendCoroutine sendMessageVideoEvent(cid, videoUrl, SendMessageVideoEventContinuation(continuation))
        }
    }

    override suspend fun updateConversation(
        conversationId: String,
        parameters: UpdateConversationParameters
    ): Conversation {
        // The lambda's last expression is the Unit-returning callback call, so it behaves like the
        // other suspend methods' return@suspendCoroutine form. If core supplies neither a
        // conversation nor an exception, the coroutine throws the InternalError created by
        // UpdateConversationContinuation.
        return suspendCoroutine { continuation ->
            updateConversation(conversationId, parameters, UpdateConversationContinuation(continuation))
        }
    }
}
