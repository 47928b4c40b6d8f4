// Stand-in for the airbridge SDK's list of items that tracking can leave out
// (co.ab180.airbridge.common.AirbridgeTrackingBlocklist); the entries are this stand-in's own.
package co.ab180.airbridge.common

enum class AirbridgeTrackingBlocklist(val value: String) {
    ADVERTISING_ID("advertisingId"),
    DEVICE_MODEL("deviceModel"),
    LOCALE("locale"),
    TIMEZONE("timezone"),
}
