/*
 * Callbacks for a received SMS message body, which may be null, or for a timeout.
 */
package app.device

interface SmsListener {

    fun onSmsReceived(message: String?)

    fun onTimeout()
}
