package com.pelrizo.a

/** Keys the app registers with its services; the protocol pages are served by the API host. */
object AppKeys {
    const val shareTraceKey = "oeapntu-sharetrace"
    /**
     * Passed to UMConfigure.init in TrackingUtils as the app key.
     */
    const val umengKey = "oeapntu-umeng"
    const val thirdAuthAppId = "oeapntu-auth"
    const val thirdAuthSecret = "oeapntu-auth-secret"
    const val termsUrl = "https://api.service.example/terms.html"
    const val privacyUrl = "https://api.service.example/privacy.html"
}
