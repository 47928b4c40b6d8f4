/*
 * Receives SMS Retriever broadcasts and forwards them to the listener given to setListener. On
 * SUCCESS it passes the message text, which is null if the extras lack it. On TIMEOUT it calls
 * onTimeout. Other actions, other statuses, missing extras or a missing listener lead to no call.
 */
package com.brisavik.kride_util.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.device.SmsListener
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsReceiver : BroadcastReceiver() {

    private var listener: SmsListener? = null

    fun setListener(listener: SmsListener) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status?
            when (status?.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    var message: String? = null
                    if (extras != null) {
                        message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
                    }
                    listener?.onSmsReceived(message)
                }
                CommonStatusCodes.TIMEOUT -> {
                    listener?.onTimeout()
                }
            }
        }
    }
}
