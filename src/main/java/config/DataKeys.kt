package config

/**
 * Keys of the tiara settings object that Dart sends under key_newTiaraData in key_initialize.
 */
object DataKeys {
    const val TIARA_DOMAIN = "tiara_domain"
    const val TIARA_KEY = "tiara_key"
    const val TIARA_SERVICE_VERSION = "tiara_service_version"
    const val TIARA_DEBUG = "tiara_debug"
    const val TIARA_LOGGING = "tiara_logging"
    const val TIARA_TIMEOUT = "tiara_timeout"
    const val TIARA_TRACKING = "tiara_tracking"
    const val TIARA_DEPLOYMENT = "tiara_deployment"
}
