package constants

object DataKeys {
    // Name of the method channel the tiara plugin is registered on; Dart must use the same name.
    fun newTiaraChannelName(): String = "newTiaraChannel"
}
