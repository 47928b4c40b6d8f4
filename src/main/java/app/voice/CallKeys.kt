package app.voice

/** The argument keys of the solvidorChannel calls. */
object CallKeys {
    const val token = "token"
    const val callId = "callId"
    const val mute = "mute"
    const val speaker = "speaker"
    const val from = "from"
}
