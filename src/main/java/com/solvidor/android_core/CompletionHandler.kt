package com.solvidor.android_core

/**
 * Callback of an asynchronous call that yields a result: a null error means success.
 */
typealias CompletionHandlerWith<T> = (Exception?, T) -> Unit

/**
 * Callback of an asynchronous call that yields no result: a null error means success.
 */
typealias CompletionHandlerWithNoResult = (Exception?) -> Unit
