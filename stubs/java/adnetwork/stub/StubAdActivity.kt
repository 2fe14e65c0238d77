package adnetwork.stub

import android.app.Activity
import android.os.Bundle

/** Stand-in for the ad networks' full-screen ad screen (see [StubAd]). */
class StubAdActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ad = StubAd.showing
        if (ad == null) finish() else setContentView(ad.fullScreenView(this))
    }
}
