/*
 * Returns the text after the first "nexmo=" with one more character dropped; if the marker is
 * missing, it returns the whole string minus its first character.
 */
@file:JvmName("VGPushAPIKt")

package com.solvidor.android_core

@InternalSolvidorAPI
fun extractJsonFromPushData(dataString: String) = dataString.substringAfter("nexmo=").drop(1)
