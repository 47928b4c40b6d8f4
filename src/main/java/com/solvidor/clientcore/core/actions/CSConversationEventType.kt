/*
 * Maps each conversation event kind to the string used in its JSON type field; fixed kinds are
 * singletons, while CUSTOM builds its string from caller input.
 */
package com.solvidor.clientcore.core.actions

/**
 * Type-safe event types.
 */
internal sealed class CSConversationEventType(val jsonType: String) {
    object MEMBER_INVITED : CSConversationEventType("member:invited")
    object MEMBER_JOINED : CSConversationEventType("member:joined")
    object MEMBER_LEFT : CSConversationEventType("member:left")
    object MESSAGE : CSConversationEventType("message")
    object EPHEMERAL : CSConversationEventType("ephemeral")
    object MESSAGE_SUBMITTED : CSConversationEventType("message:submitted")
    object MESSAGE_DELIVERED : CSConversationEventType("message:delivered")
    object MESSAGE_REJECTED : CSConversationEventType("message:rejected")
    object MESSAGE_UNDELIVERABLE : CSConversationEventType("message:undeliverable")
    object MESSAGE_SEEN : CSConversationEventType("message:seen")
    object EVENT_DELETE : CSConversationEventType("event:delete")
    /**
     * Every occurrence of custom: is stripped before the prefix is added once, so CUSTOM("poll")
     * and CUSTOM("custom:poll") both give jsonType custom:poll, while the type property keeps the
     * input as given.
     */
    data class CUSTOM(val type: String) : CSConversationEventType(
        "$PREFIX${type.replace(PREFIX, "")}"
    ) {
        
        companion object {
            const val PREFIX = "custom:"
        }
    }
}
