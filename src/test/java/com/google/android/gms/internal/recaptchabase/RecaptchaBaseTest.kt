/*
 * Checks that the call built by zzh passes its InitRequest to the service it is given and
 * completes its task from the answer the service sends back. Service stores the callback and
 * request from either of its two methods, so the test can answer later as the far side would. A
 * success status with an InitResult completes the task with that object, and a NETWORK_ERROR
 * status fails it with an ApiException carrying that code.
 */
package com.google.android.gms.internal.recaptchabase

import android.app.Application
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.recaptchabase.ExecuteRequest
import com.google.android.gms.recaptchabase.ExecuteResult
import com.google.android.gms.recaptchabase.InitRequest
import com.google.android.gms.recaptchabase.InitResult
import com.google.android.gms.tasks.TaskCompletionSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecaptchaBaseTest {
    /** A service that keeps the last callback and request it was called with. */
    private class Service : zzf {
        /**
         * Kept so the test can answer the call after accept returns.
         */
        var callback: zzd? = null
        var request: Any? = null
        override fun zzc(callback: zzd, request: ExecuteRequest) { this.callback = callback; this.request = request }
        override fun zzd(callback: zzd, request: InitRequest) { this.callback = callback; this.request = request }
    }

    @Test
    fun initCallSendsItsRequestAndCompletesTheTaskFromTheStatus() {
        val service = Service()
        val request = InitRequest()
        val ok = TaskCompletionSource<InitResult>()
        // zzm wraps the test service; accept sends the request and leaves the task open.
        zzh(request).accept(zzm(service), ok)
        assertSame(request, service.request)

        // A zzb answer carries an ExecuteResult and must leave the init task incomplete.
        service.callback!!.zzb(Status.RESULT_SUCCESS, ExecuteResult())
        assertFalse(ok.task.isComplete)
        val result = InitResult()
        service.callback!!.zzc(Status.RESULT_SUCCESS, result)
        assertSame(result, ok.task.result)

        val failed = TaskCompletionSource<InitResult>()
        zzh(request).accept(zzm(service), failed)
        // A failure status with a null result fails the task instead of completing it.
        service.callback!!.zzc(Status(CommonStatusCodes.NETWORK_ERROR), null)
        assertEquals(CommonStatusCodes.NETWORK_ERROR, (failed.task.exception as ApiException).statusCode)
    }

    @Test(expected = ClassCastException::class)
    fun serviceOfAnotherKindIsRejected() {
        // The wrapped object does not implement zzf, so accept is expected to throw
        // ClassCastException.
        zzh(InitRequest()).accept(zzm(Any()), TaskCompletionSource())
    }
}
