// Stand-in for play-services-recaptchabase's InitResult (not served by Maven Central).
package com.google.android.gms.recaptchabase

class InitResult
