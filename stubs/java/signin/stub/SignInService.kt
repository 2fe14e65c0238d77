package signin.stub

import android.app.Activity
import java.util.UUID

/**
 * Stand-in for the third-party sign-in service behind ThirdAuthManager, which can't be had here:
 * a registered client gets a new auth code for the platform app, as if the user had approved.
 */
object SignInService {

    @JvmStatic
    fun authorize(activity: Activity, clientId: String, secret: String, platformAppId: String, callback: (String?, String?) -> Unit) {
        if (clientId.isBlank() || secret.isBlank()) {
            callback(null, "invalid client")
        } else {
            callback("$platformAppId-${UUID.randomUUID()}", null)
        }
    }
}
