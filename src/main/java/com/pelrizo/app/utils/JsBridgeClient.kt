/*
 * Connects a Cocos2d-x game's JavaScript layer to native Android features: ads, reward videos,
 * update checks, captcha, third-party auth, sharing, permissions and device data. Requests arrive
 * as JSON strings in onNativeCall, are moved to the UI thread, and are routed by their "func"
 * field to one private handler each. Most handlers answer through sendCallback, which calls a
 * numbered __WZR_CALLBACK_n function on the GL thread, while callGame pushes unsolicited events to
 * __WZR_NATIVE_CALL. Banner state (adView, bannerContainer), reward-video flags and the
 * pending-retry handler are shared across calls, and release() must be called when the activity
 * goes away so the scope, bridge binding, cache listener and queued retries end.
 */
package com.pelrizo.app.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import cn.tongdun.captchalib.CaptchaConfig
import com.bytedance.sdk.b.a.Vlog
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.wzmapt.oeapntu.R
import com.pelrizo.a.CustomApplication
import com.pelrizo.a.activity.FeedbackActivity
import com.pelrizo.a.web.BrowseActivity
import com.pelrizo.app.common.EventReporter
import com.pelrizo.app.common.OnlineConfig
import com.pelrizo.app.common.captcha.CaptchaHelper
import com.pelrizo.app.config.AppConfig
import com.pelrizo.app.js.Cocos2dxJsBridgeCallee
import com.pelrizo.app.js.JsBridgeHandler
import com.pelrizo.app.js.JsEvaluator
import com.pelrizo.app.manager.UserSyncManager
import com.pelrizo.app.utils.info.DeviceInfo
import com.pelrizo.app.utils.info.VideoServerInfo
import com.pelrizo.app.utils.splash.SplashConfig
import com.pelrizo.app.utils.splash.SplashView
import com.pelrizo.app.widget.AdContainerView
import com.pelrizo.app.widget.PnInfoFloat
import com.pelrizo.app.widget.RewardTipFloat
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.BaseAd
import com.pelrizo.support.ad.base.model.FeedAd
import com.pelrizo.support.ad.business.monitor.ClickMonitor
import com.pelrizo.support.ad.gdt.reward.GdtRewardVideoAd
import com.pelrizo.support.adp.filter.AdFilterManager
import com.pelrizo.support.adp.listener.VideoAdListener
import com.pelrizo.support.adp.task.TaskManager
import com.pelrizo.support.adp.videocache.VideoCacheManager
import com.pelrizo.support.adp.videocache.VideoModel
import com.pelrizo.support.adp.videocache.md.MdInfoReader
import com.pelrizo.support.data.CookieStore
import com.pelrizo.support.update.UpdateCallback
import com.pelrizo.support.update.UpdateManager
import com.pelrizo.support.update.UpdateResponse
import com.pelrizo.support.utils.utils.ChannelUtils
import com.pelrizo.support.utils.utils.DensityUtils
import com.pelrizo.support.utils.utils.DeviceUtils
import ext.lib.sdk.init.SdkInitializer
import ext.lib.sdk.location.LocationInfo
import ext.lib.sdk.market.MarketInfo
import java.io.File
import java.net.InetAddress
import java.net.URLEncoder
import java.util.HashMap
import org.cocos2dx.lib.Cocos2dxActivity
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.json.JSONException
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Delegating CoroutineScope to MainScope makes every bare launch here run on the main thread, and
 * a single cancel() in release() stops them all.
 */
class JsBridgeClient(
    private val activity: Cocos2dxActivity,
    private val frameLayout: ViewGroup,
) : JsBridgeHandler, CoroutineScope by MainScope() {

    /**
     * Both hooks are set by authThirdAction and run from the lifecycle observer registered in
     * init; they are null when no auth is pending.
     */
    private var onResumeAction: (() -> Unit)? = null
    private var onPauseAction: (() -> Unit)? = null
    /**
     * Holds the five-second cover-removal coroutine; it is reset to null on completion, so the
     * "removeDefaultBg" branch only cancels a job that is still waiting.
     */
    private var job: Job? = null
    private val coverTag = "coverImage"
    /**
     * Next index handed out by registerCallback; with callbackMap it records which native-to-game
     * requests are still waiting for the game's reply.
     */
    private var callbackIndex = 0
    private val callbackMap = HashMap<String, String>()
    private var startTime: Long? = null
    private var videoTimer: VideoTimer? = null

    /**
     * Wall-clock time of the latest reward-video request; onClose and onSuccess measure elapsed
     * play time from it.
     */
    private var videoShowTime = 0L
    private var gson = Gson()
    /**
     * Guards against starting a second reward video while one is in progress; startRewardVideo
     * returns silently when it is set.
     */
    private var videoShowing = false
    /**
     * The four flags and hostInfo below are per-play state, cleared at the start of every accepted
     * startRewardVideo and read in onClose to build the result.
     */
    private var rewardGranted = false
    private var videoClicked = false
    private var localVideoInstalled = false
    private var hostInfo: String? = null
    private var videoSkipped = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private var adView: View? = null
    private var bannerContainer: AdContainerView? = null
    /**
     * Starts at 1 and is cycled in onClose against the configured intercept count.
     */
    private var playCount = 1

    /**
     * Stays -1 until showVerifyImgCode stores a callback index; the captcha result is sent to
     * whatever index is stored when the result arrives, so the latest request wins.
     */
    private var captchaIndex = -1
    /**
     * The captcha helper is built only on the first getCaptchaDialog call and then reused for
     * every later captcha.
     */
    private val captchaDialogLazy: Lazy<CaptchaHelper> = lazy {
        CaptchaHelper.create(
            activity, CaptchaConfig.Builder().appName("wzr_and")
                .partnerCode(AppConfig.getPartnerCode())
                .hideWebCloseButton(true)
                .build()
        ) { bindId, cpType, requestId, sessionId ->
            sendCallback(
                captchaIndex, JsonObject().apply {
                    addProperty("bindId", bindId)
                    addProperty("cpType", cpType)
                    addProperty("requestId", requestId)
                    addProperty("sessionId", sessionId)
                }.toString()
            )
        }
    }

    /**
     * Order matters: the cache listener and bridge binding are set up before any JS request can
     * arrive, and the cover image is added to frameLayout first so banners added later draw above
     * it.
     */
    init {
        launch(Dispatchers.IO) {
        }
        // Each time the video cache finishes loading, the current grade is pushed to the game
        // without being asked.
        VideoCacheManager.setLoadEnd { syncTopVideoGrade() }
        ConfigSync.refresh()
        ActivityHolder.attach(activity)
        val img = ImageView(activity)
        img.tag = coverTag
        img.scaleType = ImageView.ScaleType.CENTER_CROP
        img.setImageResource(R.drawable.img_start_bg)
        // The cover stays until the game asks for removal, the five-second timer fires, or
        // hideAdViews clears every child of frameLayout.
        frameLayout.addView(img)
        // 5秒后自动移除默认背景
        job = launch {
            // Runs on the main dispatcher, so the view removal happens on the UI thread.
            delay(5000)
            removeDefaultBg()
        }.apply {
            // Clearing the field on any completion, including cancellation, keeps
            // dispatchNativeFunc from holding a finished job.
            invokeOnCompletion {
                job = null
            }
        }
        // The client binds itself for bridge calls. release() must unbind it, drop the cache
        // listener and pending retries, and cancel the MainScope so none outlive the activity.
        Cocos2dxJsBridgeCallee.bind(this)

        // Pause and resume only forward to the auth hooks; stop pauses the reward-video timer so
        // it does not keep counting while the app is in the background.
        activity.lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                onPauseAction?.invoke()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                onResumeAction?.invoke()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onStop() {
                videoTimer?.pause()
            }
        })
    }

    /**
     * Builds a call to the per-request JS function named by the index; for index 7 and message
     * it's, the evaluated code is __WZR_CALLBACK_7('it\'s'). A null message becomes an empty
     * string argument.
     */
    fun sendCallback(callBack: Int, msg: String?) {
        Logger.log("jsCallBack:" + callBack + ">" + msg)
        evalJs("__WZR_CALLBACK_${callBack}('${escapeJs(msg ?: "")}')")
    }

    /**
     * Evaluates directly through the Cocos bridge on the GL thread, which is the thread the JS
     * engine must be used from; params is a JSON object carrying a "func" name.
     */
    fun callGame(params: String) {
        Logger.log("jsCallGame:$params")
        activity.runOnGLThread { Cocos2dxJavascriptJavaBridge.evalString("__WZR_NATIVE_CALL('${escapeJs(params)}')") }
    }

    // 转义后再放入单引号字符串字面量
    private fun escapeJs(value: String): String =
        value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")

    /**
     * Tells the game the app came back to the foreground as a pushed event rather than an answer
     * to a request.
     */
    fun notifyAppForeground() {
        callGame(gson.toJson(JsonObject().apply {
            addProperty("func", "onAppForeground")
        }))
    }

    /**
     * Cancelling the scope also stops the pending cover-removal job, and
     * removeCallbacksAndMessages(null) drops the queued init retries so none fire after the
     * activity is gone.
     */
    fun release() {
        cancel()
        Cocos2dxJsBridgeCallee.unbind(this)
        VideoCacheManager.setLoadEnd(null)
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Null script text is evaluated as an empty string.
     */
    fun evalJs(js: String?) {
        activity.runOnGLThread { JsEvaluator.evaluate(js ?: "") }
    }

    /**
     * Bridge calls are reposted to the UI thread because most handlers create, measure or remove
     * views.
     */
    override fun onNativeCall(params: String) {

        Logger.log("nativeFunc:$params")
        activity.runOnUiThread { dispatchNativeFunc(params) }
    }

    @Suppress("NestedBlockDepth")
    private fun dispatchNativeFunc(
        params: String,
    ) {
        // A JSONException from parsing or a missing or mistyped key ends the request: it is logged
        // and reported, and the JS callback is never answered.
        try {
            val json = JSONObject(params)
            // A non-string "func" is read as its text, so it falls to the else branch.
            val func = json.getString("func")
            // Each branch reads the keys it needs with strict getters, so a missing required key
            // lands in the JSONException handler below.
            when (func) {
                "removeDefaultBg" -> {
                    // Cancels the timed removal so it does not fire later; removeDefaultBg itself
                    // does nothing once the cover is gone.
                    job?.takeIf { !it.isCompleted }?.cancel()
                    removeDefaultBg()
                }

                "refreshBanner" -> refreshBanner(json.getInt("callBack"))
                "getNativeAppInfo" -> getNativeAppInfo(json.getInt("callBack"))
                "syncNativeUserId" -> syncNativeUserId(json.getInt("callBack"), json.getString("uid"))
                "streamBottomAdsShow" -> showBottomBigBanner(json.getInt("callBack"))
                "streamAdsShow" -> showInfoBanner(
                    json.getInt("callBack"),
                    json.getDouble("height"),
                    json.getDouble("offsetY"),
                    json.getString("showEvent"),
                    json.getString("clickEvent")
                )

                "streamBottomBanner" -> showBottomBanner(json.getInt("callBack"))
                "playRewardVideo" -> playRewardVideo(json.getInt("callBack"), try {
                    // hideTip is optional; a missing or non-integer value falls back to 0.
                    json.getInt("hideTip")
                } catch (t: Throwable) {
                    0
                })

                "streamAdsClose" -> closeStreamAds(json.getInt("callBack"))
                "streamErrorClick" -> streamErrorClick(
                )

                "getApplicationIdentity" -> getApplicationIdentity(json.getInt("callBack"))

                "startRetentionTask" -> startRetentionTask()
                "getTopVideoNumber" -> getTopVideoNumber(json.getInt("callBack"))

                "syncNativeCookie" -> syncNativeCookie(json.getInt("callBack"), json.getString("cookie"))
                "openNativePage" -> openNativePage(json.getInt("callBack"), json.getString("scheme"))
                "checkAdErrorClick" -> checkAdErrorClick(json.getInt("callBack"))
                "streamAdsLoad" -> {
                }
                "rewardVideoErrorClick" -> rewardVideoErrorClick(
                    json.getInt("callBack")
                )
                "createNewTask" -> createNewTask(json.getInt("callBack"))
                "getRiskInfo" -> getRiskInfo(json.getInt("callBack"))
                "showSplash" -> showSplash(json.getInt("callBack"))
                "sycnCskp" -> syncCskp(json.getInt("cskp"))
                "nativePreLoad" -> setVideoRequest(json.getInt("callBack"))
                "gameCallbackNative" -> handleGameCallback(json)
                "getServiseType" -> handleServiceType(json.getInt("callBack"))
                "showVerifyImgCode" -> showVerifyImgCode(
                    json.getInt("callBack"),
                    json.getString("cpTxt"),
                    json.getString("cpType")
                )
                "openWebView" -> openWebView(json.getString("url"))
                "openFeedback"-> openFeedback()
                "getLocationInfo" -> getLocationInfo(json.getInt("callBack"))
                "startVibrator" -> startVibrator(json.getLong("duration"))
                "showFullScreenVideo" -> showFullScreenVideo(json.getInt("callBack"), json.getInt("wait"))
                "getOnlineParams" -> getOnlineParams(
                    json.getInt("callBack"),
                    json.getString("key")
                )

                "openInstallReportRegister" -> openInstallReportRegister()
                "openInstallStart" -> openInstallStart(json.getInt("callBack"))
                "openInstallReportEffectPoint" -> try {
                    // Failures here, including missing keys, are swallowed so they are not
                    // reported as bridge exceptions.
                    handleEvent(
                        json.getString("event"),
                        json.getLong("label")
                    )
                } catch (t: Exception) {
                }

                "enVLog" -> encryptVLog(json.getInt("callBack"), json.optString("data"))
                "decVLog" -> decryptVLog(json.getInt("callBack"), json.optString("data"))
                "checkThirdEnable" -> checkThirdEnable(
                    json.getInt("callBack"),
                    json.getInt("type")
                )

                "authThirdAction" -> authThirdAction(
                    json.getInt("callBack"),
                    json.getInt("type")
                )

                "bindThirdAction" -> bindThirdAction(
                    json.getInt("callBack"),
                    json.getInt("type")
                )
                "showInterstitialAd" -> showInterstitialAd(
                    json.getInt("callBack"),
                    try {
                        // An absent or unreadable type defaults to "0".
                        json.getString("type")
                    } catch (t: Throwable) {
                        "0"
                    }
                )
                "isInterstitialAdShowing" -> isInterstitialShowing(json.getInt("callBack"))
                "assetsList" -> listAssets(json.getInt("callBack"), json.getString("dirPath"))
                "showFragmentAlert" -> showFragmentAlert(
                    json.getInt("callBack"),
                    json.getString("data")
                )


                "mobClick" -> reportMobClick(
                    json.getString("eventId"),
                    json.getString("label")
                )
                "checkTopVideoGrade" -> checkTopVideoGrade(
                    json.getInt("callBack")
                )

                "checkBAdClickEnable" -> checkBAdClickEnable(
                    json.getInt("callBack")
                )
                "checkBackAction" -> checkBackAction(
                    json.getString("func"),
                    json.getString("callBackIndex"),
                    json.getInt("complete")
                )
                "splashErrorClickEnable" -> setSplashErrorClickable(
                    json.getString("enable")
                )
                "isScb" -> sendCallback(json.getInt("callBack"),
                    if (ChannelUtils.getChannel(activity) == "scb") {
                        "1"
                    } else {
                        "0"
                    }
                )


                "getMarketRaw" -> getMarketRaw(
                    json.getInt("callBack")
                )
                "checkPlan" -> checkPlan(
                    json.getInt("callBack")
                )
                "share" -> shareContent(
                    json.getInt("shareType"),
                    json.getString("shareContent")
                )
                "exitApp" -> activity.finish()
                "updateApp" -> updateApp()
                "bindPhone" -> bindPhone()
                "permissionAction" -> checkPermission(
                    json.getInt("callBack"),
                    json.getString("permission")
                )

                "hasPermissionAction" -> hasPermission(
                    json.getInt("callBack"),
                    json.getString("permission")
                )

                else -> if (json.has("callBack")) {
                    // Unknown functions that carry a callBack get an empty answer so the game side
                    // is not left waiting; ones without it are ignored.
                    sendCallback(json.getInt("callBack"), "")
                }
            }
        } catch (e: JSONException) {
            Logger.log("nativeFuncException:" + e.message)
            // The exception message is sent as the label, or ">>" when there is none.
            EventReporter.onEvent(
                CustomApplication.getInstance(),
                "jsb_exception",
                e.message ?: ">>"
            )
        }

    }

    /**
     * Always reports success with code "1"; no preloading happens here.
     */
    private fun setVideoRequest(callBack: Int) {
        sendCallback(callBack, JsonObject().apply {
            addProperty("code", "1")
        }.toString())
    }

    private fun handleServiceType(callBack: Int) {
        sendCallback(callBack, CustomApplication.getServiceType().toString())
    }

    /**
     * Asks for the permission and answers "1" if granted, "0" if not.
     */
    private fun checkPermission(callBack: Int, permission: String) {
        PermissionHelper.request(activity, permission) {
            sendCallback(callBack, if (it) "1" else "0")
        }
    }

    /**
     * A null result from the helper is sent as an empty string.
     */
    private fun openInstallStart(callBack: Int) {
        OpenInstallHelper.start {
            sendCallback(callBack, it ?: "")
        }
    }

    /**
     * Answers with a JSON array of the entry names under the assets directory; a null path lists
     * the assets root, and any failure sends a null message, which sendCallback turns into an
     * empty string.
     */
    private fun listAssets(callBack: Int, dirPath: String?) {
        try {
            sendCallback(
                callBack, gson.toJson(
                    activity.assets.list(
                        dirPath ?: ""
                    )
                )
            )
        } catch (t: Throwable) {
            sendCallback(callBack, null)
        }
    }

    /**
     * The tip setting is stored first, then the ad filter config is refreshed; only a successful
     * refresh starts the video, otherwise the game gets state "2".
     */
    private fun playRewardVideo(callBack: Int, hideTip: Int) {
        RewardTipFloat.setHideTip(hideTip)
        AdFilterManager.extraUpdateSDKAdFilterConfig(true) {
            if (it) {
                startRewardVideo(callBack)
            } else {
                sendCallback(callBack, gson.toJson(JsonObject().apply {
                    addProperty("state", "2")
                }))
            }
        }
    }

    /**
     * Waits until user sync is ready, then hops to the main thread through this scope, so a sync
     * that completes after release() does nothing.
     */
    private fun syncNativeUserId(callBack: Int, uid: String) {
        UserSyncManager.runWhenReady(false) {
            launch(Dispatchers.Main) {
                initAfterDelay(callBack, uid)
            }
        }

    }


    /**
     * Acts only when frameLayout has children; removeAllViews clears the banner and the cover
     * image too, if it is still there.
     */
    private fun hideAdViews() {
        if (frameLayout.childCount > 0) {
            EventReporter.onEvent(
                activity,
                "car_game_tip",
                "关闭点击"
            )
            InfoAdManager.destroy()
            frameLayout.removeAllViews()
            bannerContainer = null
        }
    }

    private fun handleEvent(event: String, label: Long) {
        OpenInstallHelper.reportEffectPoint(event, label)
    }

    private fun openInstallReportRegister() {
        OpenInstallHelper.reportRegister()
    }

    private fun bindPhone() {
    }

    /**
     * A new banner replaces the old one only when a banner is attached, visible, backed by a
     * FeedAd and not locked; every other case answers "0" and leaves the current view alone.
     */
    private fun refreshBanner(callBack: Int) {
        if (frameLayout.childCount > 0 && bannerContainer?.visibility == View.VISIBLE &&
            InfoAdManager.getCurrentAd() is FeedAd
        ) {
            val content = InfoAdManager.getAdContent()
            if (content == null || !content.isLocked()) {
                InfoAdManager.destroy()
                frameLayout.removeAllViews()
                bannerContainer = null

            } else {
                sendCallback(callBack, "0")
                return
            }
        } else {
            sendCallback(callBack, "0")
            return
        }
        EventReporter.onEvent(
            activity,
            "ad_record_info",
            "展示底部大图信息流"
        )
        adView = InfoAdManager.getAdView(AdViewType.BANNER)
        if (adView == null) {
            sendCallback(callBack, "0")
            return
        }
        bannerContainer = AdContainerView(activity).apply {
            addAdView(adView, 0)
        }
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
        bannerContainer?.layoutParams = layoutParams
        frameLayout.addView(bannerContainer)
        bannerContainer?.apply {
            // The zero-duration animation snaps the banner to scale 0 and its end action then
            // grows it to full size over 400 ms.
            ViewCompat.animate(this).setDuration(0).scaleY(0f).scaleX(0f)
                .withEndAction {
                    ViewCompat.animate(this)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(400)
                        .start()
                }
                .start()
        }
        // Answers the natural height of the ad's main view, or -1 when the container has no main
        // view.
        sendCallback(callBack, measureHeight(bannerContainer?.mainView).toString())
    }

    /**
     * Always answers "0".
     */
    private fun checkAdErrorClick(callBack: Int) {
        sendCallback(callBack, "0")
    }

    /**
     * Answers "1" when enabled and "2" otherwise, never "0".
     */
    private fun checkBAdClickEnable(callBack: Int) {
        sendCallback(
            callBack, if (PlanConfig.isBAdClickEnabled()) {
                "1"
            } else {
                "2"
            }
        )
    }

    /**
     * Looks the cover up by tag, so calling it after the cover is gone is a no-op.
     */
    private fun removeDefaultBg() {
        frameLayout.findViewWithTag<ImageView>(coverTag)?.let {
            frameLayout.removeView(it)
        }

    }

    /**
     * Removes the entry that sendBackAction registered under this index, and only if it was
     * registered under that name.
     */
    private fun checkBackAction(func: String, callBackIndex: String, complete: Int) {
        if (callbackMap[callBackIndex] == "checkBackAction") {
            callbackMap.remove(callBackIndex)
        }

    }

    /**
     * FLAG_SECURE is set only when the plan config asks for it and the channel is not "scb"; in
     * every other case it is cleared, so the flag follows the current config on every call.
     */
    private fun checkUpdate(callBack: Int, uid: String) {
        if (PlanConfig.isSecureWindow() && ChannelUtils.getChannel(
                activity
            ) != "scb"
        ) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        launch {
        }
        ClickMonitor.resetAll()
        ConfigSync.refresh()
        DeviceUtils.getIns(activity).deviceUuid.toString()

        // The callback gets "0" on an update error or a forced upgrade and "1" when the user may
        // continue; both non-forced paths run the post-update task before answering.
        UpdateManager.update(activity, object : UpdateCallback {
            override fun onError(msg: String?, e: Throwable?) {
                sendCallback(callBack, "0")
            }

            override fun onUpdate(updateResponse: UpdateResponse) {
                if (updateResponse.forceUpgrade) {
                    //强制升级 回调flag
                    sendCallback(callBack, "0")
                    UpdateHelper.showForceUpdate(updateResponse, activity)
                } else {
                    //非强制升级
                    PostUpdateTask.run(activity)
                    sendCallback(callBack, "1")
                }
            }

            override fun onNoUpdate() {
                PostUpdateTask.run(activity)
                sendCallback(callBack, "1")
            }
        })


    }

    /**
     * Answers "1" when the online config enables it, otherwise "0".
     */
    private fun rewardVideoErrorClick(callBack: Int) {
        if (OnlineConfig.isVideoReceiveAd()) {
            sendCallback(callBack, "1")
        } else {
            sendCallback(callBack, "0")
        }
    }

    /**
     * Keeps this client's flag and the two floating widgets' flags in step.
     */
    private fun applyVideoShowing(showing: Boolean) {
        videoShowing = showing
        RewardTipFloat.setVideoShowing(showing)
        PnInfoFloat.setVideoShowing(showing)
    }

    //权限
    private fun hasPermission(callBack: Int, permission: String) {
        PermissionHelper.check(activity, permission) {
            sendCallback(callBack, if (it) "1" else "0")
        }
    }

    /**
     * Only the exact string "1" enables it; any other value disables it.
     */
    private fun setSplashErrorClickable(value: String) {
        PlanConfig.setSplashErrorClickEnabled(value == "1")
    }

    private fun checkPlan(callBack: Int) {
        sendCallback(callBack, PlanConfig.getPlan())
    }

    /**
     * Types 0 to 2 go to the share helper and 3 copies the text to the clipboard; any other type,
     * including null, does nothing.
     */
    private fun shareContent(shareType: Int?, shareContent: String) {
        when (shareType) {
            0 -> {
                ShareHelper.shareToChat(activity, shareContent)
            }

            1 -> {
                ShareHelper.shareToMoments(activity, shareContent)
            }

            2 -> {
                ShareHelper.shareToOther(activity, shareContent)
            }

            3 -> (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("Label", shareContent))
        }
    }

    /**
     * Types 1 and 2 are available only when their app id is not blank; any other type is reported
     * as available.
     */
    private fun checkThirdEnable(callBack: Int, type: Int) {
        val result = if (type == 1) {
            AppConfig.getPrimaryAuthAppId().isNotBlank()
        } else if (type == 2) {
            AppConfig.getSecondaryAuthAppId().isNotBlank()
        } else {
            true
        }
        sendCallback(callBack, if (result) "1" else "0")
    }

    private fun checkTopVideoGrade(callBack: Int) {
        sendCallback(callBack, TopVideoGrade.getGrade().toString())
    }

    /**
     * Skips the check while an update dialog is already on screen, so repeated taps do not stack
     * dialogs.
     */
    private fun updateApp() {
        if (!UpdateHelper.isShowing()) {
            UpdateHelper.checkUpdate(activity)
        }
    }

    private fun showFragmentAlert(callBack: Int, data: String) {
    }

    /**
     * wait equal to 1 passes false to the helper, any other value passes true; the game is
     * answered "1" only when the helper calls back.
     */
    private fun showFullScreenVideo(callBack: Int, wait: Int) {
        FullScreenVideoHelper.show(wait != 1) {
            sendCallback(callBack, "1")
        }
    }

    /**
     * A nextReward of "0" is changed to null before serialising; a null task is serialised as the
     * JSON text null.
     */
    private fun createNewTask(callBack: Int) {
        TaskManager.createNewTask { task ->
            if (task?.nextReward == "0") {
                task.nextReward = null
            }
            sendCallback(callBack, gson.toJson(task))
        }
    }

    /**
     * INVISIBLE hides the banner but keeps its layout space, so it reappears in the same place
     * when the interstitial finishes.
     */
    private fun showInterstitialAd(callBack: Int, type: String) {
        bannerContainer?.visibility = View.INVISIBLE
        InterstitialHelper.show(type) {
            bannerContainer?.visibility = View.VISIBLE
            sendCallback(callBack, "1")
        }
    }

    /**
     * Empty input answers an empty string; if decoding throws, the raw input is sent back
     * unchanged, and a failure in that fallback is ignored.
     */
    private fun decryptVLog(callBack: Int, data: String?) {
        runCatching {
            if (!data.isNullOrEmpty()) {
                sendCallback(callBack, Vlog.d(activity, data))
            } else {
                sendCallback(callBack, "")
            }
        }.onFailure {
            runCatching {
                sendCallback(callBack, data)
            }
        }
    }

    /**
     * Answers "1" at once when splashes are disabled or there are no splash ads; otherwise the
     * splash view is added to the parent of frameLayout so it covers the game, and the answer
     * waits for its skip callback.
     */
    private fun showSplash(callBack: Int) {
        if (!SplashConfig.isEnabled()) {
            sendCallback(callBack, "1")
            return
        }
        val splashAds = AdManager.getSplashGroup().getAdList()
        if (splashAds.isNullOrEmpty()) {
            sendCallback(callBack, "1")
            return
        }
        val splashView = SplashView(activity)
        (frameLayout.parent as ViewGroup).addView(splashView)
        splashView.setSkipAdCallback {
            sendCallback(callBack, "1")
        }
    }

    /**
     * Mirrors decryptVLog: empty input gives an empty string and an encoding failure echoes the
     * raw input back.
     */
    private fun encryptVLog(callBack: Int, data: String?) {
        runCatching {
            if (!data.isNullOrEmpty()) {
                sendCallback(callBack, Vlog.i(activity, data))
            } else {
                sendCallback(callBack, "")
            }
        }.onFailure {
            runCatching {
                sendCallback(callBack, data)
            }
        }
    }

    /**
     * Only captcha type "2" is handled; other types never get an answer.
     */
    private fun showVerifyImgCode(callBack: Int, cpTxt: String, cpType: String) {
        if (cpType == "2") {
            captchaIndex = callBack
            getCaptchaDialog().show(cpTxt)
        }
    }

    private fun streamErrorClick() {
    }

    private fun openWebView(url: String) {
        BrowseActivity.start(activity, url)
    }

    private fun openFeedback() {
        FeedbackActivity.start(activity)
    }

    /**
     * Post-increment means the first registration returns "0", the next "1", and so on; the name
     * stored is what checkBackAction and handleGameCallback match against.
     */
    private fun registerCallback(name: String): String {
        val index = callbackIndex++
        callbackMap[index.toString()] = name
        return index.toString()
    }

    /**
     * A blank scheme returns without an answer; an unparsable scheme or one with no path segment
     * throws inside runCatching and is ignored.
     */
    private fun openNativePage(callBack: Int, scheme: String?) {
        if (scheme.isNullOrBlank()) {
            return
        }
        runCatching {
            val uri = Uri.parse(scheme)
            val page = uri.pathSegments[0]
        }
    }

    /**
     * videoShowTime and videoTimer are reset before the guards below, so even a request that is
     * turned away restarts them.
     */
    private fun startRewardVideo(callBack: Int) {
        videoShowTime = System.currentTimeMillis()
        if (startTime == null) {
            startTime = System.currentTimeMillis()
        }
        videoTimer = VideoTimer()
        // State "6" tells the game the cache has not finished its first load yet.
        if (!VideoCacheManager.getVideoNormalTask().firstLoadEnd) {
            sendCallback(callBack, gson.toJson(JsonObject().apply {
                addProperty("state", "6")
            }))
            return
        }

        // A request made while a video is already marked as showing gets no answer at all.
        if (videoShowing) {
            return
        }
        VideoState.setPlaying(true)
        applyVideoShowing(true)
        rewardGranted = false
        videoSkipped = false
        videoClicked = false
        localVideoInstalled = false
        hostInfo = null
        ClickMonitor.reset()
        VideoPreloader.prepare()

        // The tip, server info and model are captured by the listener below, so each play has its
        // own set.
        val rewardTip = RewardVideoTip(activity)
        var serverInfo = VideoServerInfo()
        var videoModel: VideoModel? = null
        // The trailing lambda receives the chosen video model, which onLoaded later passes to the
        // server info and host lookup.
        VideoCacheManager.showVideo(object : VideoAdListener {

            // Both fields belong to this listener, so they count only within one play.
            var clickCount: Int = 0
            var showTime: Long = 0L

            @Suppress("NestedBlockDepth", "LongMethod")
            override fun onClose(ad: BaseAd) {
                VideoState.setPlaying(false)

                if (rewardGranted) {
                    sendCallback(
                        callBack,
                        if (System.currentTimeMillis() - videoShowTime > getVideoTimeout() * 1000) {
                            EventReporter.onEvent(
                                activity,
                                "ad_record_video",
                                "关闭激励视频大于3min"
                            )
                            gson.toJson(JsonObject().apply {
                                addProperty("state", "5")
                            })
                        } else if (System.currentTimeMillis() - videoShowTime <= 5000) {
                            EventReporter.onEvent(
                                activity,
                                "ad_record_video",
                                "关闭激励视频小于5s"
                            )
                            gson.toJson(JsonObject().apply {
                                addProperty("state", "2")
                            })
                        } else {
                            gson.toJson(JsonObject().apply {
                                addProperty("state", "4")
                                addProperty("ad", ad.getAdName())
                                addProperty("adValue", ad.getAdValue())
                                val openAdInfo = VideoCacheManager.getOpenAdInfo()
                                // A keyboard count of one or more is reported as its own event
                                // before the count is added as "ck".
                                val clicks = ClickMonitor.getKeyboardCount()
                                if (clicks >= 1) {
                                    EventReporter.onEvent(
                                        activity,
                                        "ad_keyboard_record",
                                        "键盘弹出"
                                    )
                                }
                                addProperty("uuid", ad.getUuid())
                                addProperty("adType", ad.getAdType())
                                addProperty("clickCount", clickCount)
                                addProperty("click", if (videoClicked) "1" else "0")
                                addProperty("openApp", if (localVideoInstalled) "1" else "0")
                                addProperty("bundle", openAdInfo.pgm ?: "")
                                addProperty("ck", clicks.toString())
                                addProperty("ct", openAdInfo.adtype)
                                addProperty("tympi", hostInfo)
                                addProperty("pnInfo", PnInfoFloat.getInfo())
                                openAdInfo.scheme?.let { scheme ->
                                    val parts = scheme.split("//")
                                    if (parts.isNotEmpty()) {
                                        addProperty("schema", parts[0])
                                    }
                                }
                                addProperty("serInfo", serverInfo.getSerInfo())

                                // Extra ids are read only when the underlying ad is a
                                // TTRewardVideoAd; for any other ad every field is null.
                                val rawAd = VideoCacheManager.getCurrentVideoModel()?.wrapper?.getRawAd()
                                val mdInfo = if (rawAd is TTRewardVideoAd) {
                                    MdInfoReader(rawAd, ad.getAdName()).mdInfo
                                } else {
                                    MdInfoReader.MdInfo(null, null, null, null, null, null)
                                }
                                addProperty("mdReqId", mdInfo.mdReqId)
                                addProperty("mdDeviceId", mdInfo.mdDeviceId)
                                addProperty("mdAdId", mdInfo.mdAdId)
                                addProperty("mdOaId", mdInfo.mdOaId)
                                addProperty("mdCid", mdInfo.mdCid)
                                addProperty("mdGlobalDid", mdInfo.mdGlobalDid)
                                if (ad is GdtRewardVideoAd) {
                                    addProperty("gtTraceId", ad.getTraceId())
                                    addProperty("gtTransId", ad.getTransId())
                                }

                                // Whole seconds since onShow, using integer division, so 2500 ms
                                // gives 2; 0 when the ad never reached onShow.
                                addProperty(
                                    "dst", if (showTime > 0L) {
                                        (System.currentTimeMillis() - showTime) / 1000
                                    } else 0L
                                )
                                Logger.log(mdInfo.toString())
                                Logger.log(hostInfo ?: "")
                                Logger.log(serverInfo.getSerInfo() ?: "")
                            })
                        })
                } else {
                    sendCallback(callBack, gson.toJson(JsonObject().apply {
                        if (videoSkipped) {
                            addProperty("state", "3")
                        } else {
                            addProperty("state", "8")
                        }
                    }))
                }
                applyVideoShowing(false)
                val interceptCount = getInterceptVideoCountValue()
                // With interceptCount 3, playCount runs 1, 2, 3, 4. On the close where it is 4 the
                // click monitor is reset and the count goes back to 1, so a reset happens every
                // fourth close. 0 turns the reset off.
                if (interceptCount != 0) {
                    if (playCount > interceptCount) {
                        ClickMonitor.resetAll()
                        playCount = 1
                    } else {
                        playCount++
                    }
                }
                // For this ad type the tip is closed here on close, in addition to the onComplete
                // and onSkippedVideo paths.
                if (ad is GdtRewardVideoAd) {
                    rewardTip.onVideoEnd()
                    RewardTipFloat.dismiss()
                }
            }

            // Clears the showing flags and closes the tip; the game is answered only in onClose.
            override fun onComplete() {
                applyVideoShowing(false)
                rewardTip.onVideoEnd()
                RewardTipFloat.dismiss()
            }

            // An error answers state "2" straight away and clears the showing flags, so the game
            // can request another video.
            override fun onError(msg: String) {

                videoTimer?.stop()
                applyVideoShowing(false)
                VideoState.setPlaying(false)
                sendCallback(callBack, gson.toJson(JsonObject().apply {
                    addProperty("state", "2")
                }))

            }

            // The loading timer stops here, and the host lookup starts only once a model has been
            // chosen.
            override fun onLoaded(ad: BaseAd) {
                videoTimer?.stop()
                serverInfo.update(videoModel)
                updateHostInfo(videoModel)
            }

            // applyVideoShowing(false) clears this client's flag, and the two floats are then
            // given back their previous values, so only videoShowing changes.
            override fun onShow() {
                showTime = System.currentTimeMillis()
                videoTimer?.start()
                val tipShowing = RewardTipFloat.isVideoShowing()

                val pnShowing = PnInfoFloat.isVideoShowing()
                applyVideoShowing(false)
                RewardTipFloat.setVideoShowing(tipShowing)
                PnInfoFloat.setVideoShowing(pnShowing)
                rewardTip.onVideoShow()
            }

            override fun onSkippedVideo() {
                videoSkipped = true
                rewardTip.onVideoEnd()
                RewardTipFloat.dismiss()
            }

            // Marks the reward as earned for onClose and reports an event when success comes
            // within 10 s of the request.
            override fun onSuccess() {
                applyVideoShowing(false)
                rewardGranted = true
                if (System.currentTimeMillis() - videoShowTime <= 10 * 1000) {
                    EventReporter.onEvent(
                        activity,
                        "ad_record_video",
                        "激励成功播放小于10s"
                    )
                }
            }

            // Records the click, counts it for this play and checks whether the advertised app is
            // installed locally.
            override fun onVideoBarClick() {
                videoClicked = true
                clickCount++
                localVideoInstalled = VideoCacheManager.checkLocalVideoInstall()
            }
        }) { model ->
            videoModel = model
        }

    }

    /**
     * Opens the retention app only when the configured probability roll passes.
     */
    private fun startRetentionTask() {
        if (shouldShowRetention()) {
            TaskManager.openRetentionApp()
        }
    }

    private fun getHostListValue(): String? = OnlineConfig.getParam("app_host_list")

    /**
     * A key with no value answers an empty string, through sendCallback's null handling.
     */
    private fun getOnlineParams(callBack: Int, key: String) {
        sendCallback(callBack, OnlineConfig.getParam(key))
    }

    private fun getApplicationIdentity(callBack: Int) {
        sendCallback(
            callBack,
            ChannelUtils.getAppIdentity(
                activity
            )
        )
    }


    /**
     * The cookie is stored with a fixed expiry value, then the ad filter config is updated to use
     * it before answering "1".
     */
    private fun syncNativeCookie(callBack: Int, cookie: String) {
        CookieStore.save(cookie, 253402300799999L)
        AdFilterManager.updateFilterConfig()
        sendCallback(callBack, "1")
    }

    /**
     * Each address field and the coordinates come from LocationInfo and are sent as one JSON
     * object.
     */
    private fun getLocationInfo(callBack: Int) {

        val location = JsonObject().apply {
            addProperty("country", LocationInfo.getCountry(activity))
            addProperty("province", LocationInfo.getProvince(activity))
            addProperty("city", LocationInfo.getCity(activity))
            addProperty("cityCode", LocationInfo.getCityCode(activity))
            addProperty("district", LocationInfo.getDistrict(activity))
            addProperty("street", LocationInfo.getStreet(activity))
            addProperty("address", LocationInfo.getAddress(activity))
            addProperty("lat", LocationInfo.getLatitude(activity))
            addProperty("lng", LocationInfo.getLongitude(activity))
        }
        sendCallback(callBack, gson.toJson(location))
    }

    /**
     * Clearing pending posts first means repeated user syncs never stack retries. When config or
     * host URLs are missing, loading starts and two checks are queued: one at 1 s and a final one
     * at 2 s.
     */
    private fun initAfterDelay(callBack: Int, uid: String) {
        mainHandler.removeCallbacksAndMessages(null)
        if (!AdManager.getConfigLoader().isLoaded() || OnlineConfig.getParam(
                "app_host_urls"
            ).isNullOrEmpty()
        ) {
            AdManager.getConfigLoader().load()
            SdkInitializer.getInstance().init(activity, "oeapntu")
            //重试，加载完成后则不弹
            mainHandler.postDelayed({ retryInitAfterDelay(callBack, uid) }, 1000)
            mainHandler.postDelayed({ retryInitFallback(callBack, uid) }, 2000)
        } else {
            // With everything ready, the update check runs at once and no retry is queued.
            checkUpdate(callBack, uid)
        }
    }

    /**
     * Runs off the main thread; entries with blank keys are skipped, and a null or empty map
     * answers an empty string.
     */
    private fun getMarketRaw(callBack: Int) {
        GlobalScope.launch {
            val marketRawMap = MarketInfo.getMarketRaw(activity)
            if (marketRawMap.isNullOrEmpty()) {
                sendCallback(callBack, null)
            } else {
                val jsonObject = JsonObject()
                marketRawMap.forEach {
                    if (!it.key.isNullOrBlank()) {
                        jsonObject.addProperty(it.key, it.value)
                    }
                }
                sendCallback(callBack, jsonObject.toString())
            }
        }

    }

    /**
     * If ready at 1 s, the queued 2 s fallback is removed so the update check runs only once;
     * otherwise it does nothing and leaves the fallback queued.
     */
    private fun retryInitAfterDelay(callBack: Int, uid: String) {
        if (AdManager.getConfigLoader().isLoaded() && !OnlineConfig.getParam(
                "app_host_urls"
            ).isNullOrEmpty()
        ) {
            mainHandler.removeCallbacksAndMessages(null)
            checkUpdate(callBack, uid)
        }
    }

    private fun getNativeAppInfo(callBack: Int) {
        sendCallback(callBack, DeviceInfo.getAppInfo(activity))
    }

    /**
     * The last chance: ready means the update check runs, otherwise the game is answered "0".
     * Together with the 1 s retry, each sync ends in exactly one of these outcomes.
     */
    private fun retryInitFallback(callBack: Int, uid: String) {
        if (AdManager.getConfigLoader().isLoaded() && !OnlineConfig.getParam(
                "app_host_urls"
            ).isNullOrEmpty()
        ) {
            checkUpdate(callBack, uid)
        } else {
            mainHandler.removeCallbacksAndMessages(null)
            sendCallback(callBack, "0")
        }
    }

    /**
     * A missing, blank or non-numeric value gives -1, which never beats a roll of 0 to 99. A value
     * of 30 passes on rolls 0 to 29, about 30% of calls.
     */
    private fun shouldShowRetention(): Boolean {
        val retentionProbability = runCatching {
            OnlineConfig.getParam(
                "app_retention_probability"
            )?.takeIf { it.isNotBlank() }?.toInt()
        }.getOrNull() ?: -1
        return retentionProbability > (0 until 100).random()
    }

    /**
     * Seconds; missing, blank or non-numeric values fall back to 300, which onClose multiplies by
     * 1000.
     */
    private fun getVideoTimeout(): Int {
        val videoTimeout = runCatching {
            OnlineConfig.getParam("ad_video_time_out")
                ?.takeIf { it.isNotBlank() }
                ?.toInt()
        }.getOrNull()
        return videoTimeout ?: (5 * 60)
    }

    /**
     * Missing, blank or non-numeric values all give 3; a value of 0 turns off the periodic
     * click-monitor reset in onClose.
     */
    private fun getInterceptVideoCountValue(): Int {
        val interceptVideoCount = runCatching {
            OnlineConfig.getParam("ad_h5_intercept_video_count")?.let {
                if (it.isNotBlank()) {
                    it.toInt()
                } else {
                    3
                }
            }
        }.getOrNull()
        return interceptVideoCount ?: 3
    }

    /**
     * Pushed as an event rather than a callback answer, because it comes from the cache listener
     * set in init.
     */
    private fun syncTopVideoGrade() {
        callGame(
            gson.toJson(JsonObject().apply {
                addProperty("func", "syncTopVideoGrade")
                addProperty("grade", TopVideoGrade.getGrade())
            })
        )
    }

    private fun getRiskInfo(callBack: Int) {
        sendCallback(callBack, DeviceInfo.getRiskInfo())
    }

    private fun syncCskp(cskp: Int) {
        SplashConfig.setCskp(cskp)
    }

    /**
     * Each call replaces the pause and resume hooks; both hooks and the handler's messages are
     * cleared as soon as the auth succeeds or fails.
     */
    private fun authThirdAction(callBack: Int, type: Int) {
        val timeoutHandler = Handler(Looper.getMainLooper())
        onPauseAction = {
            timeoutHandler.removeCallbacksAndMessages(null)
        }
        onResumeAction = {
            timeoutHandler.removeCallbacksAndMessages(null)
        }
        // Success answers code "1" with the auth code; failure answers code "0" with the message.
        ThirdAuthHelper.auth(activity, type.toString(), object : ThirdAuthHelper.AuthCallback {
            override fun onSuccess(authCode: String) {
                onResumeAction = null
                onPauseAction = null
                timeoutHandler.removeCallbacksAndMessages(null)
                sendCallback(callBack, gson.toJson(JsonObject().apply {
                    addProperty("code", "1")
                    addProperty("authCode", authCode)
                }))

            }

            override fun onFail(msg: String?) {
                onResumeAction = null
                onPauseAction = null
                timeoutHandler.removeCallbacksAndMessages(null)
                sendCallback(callBack, gson.toJson(JsonObject().apply {
                    addProperty("code", "0")
                    addProperty("msg", msg)
                }))

            }

        })
    }

    /**
     * Answers code "1" on success, or code "0" with the failure message.
     */
    private fun bindThirdAction(callBack: Int, type: Int) {
        ThirdAuthHelper.bind(activity, type.toString(), object : ThirdAuthHelper.BindCallback {
            override fun onFail(msg: String?) {
                sendCallback(callBack, gson.toJson(JsonObject().apply {
                    addProperty("code", "0")
                    addProperty("msg", msg)
                }))
            }

            override fun success() {
                sendCallback(callBack, gson.toJson(JsonObject().apply {
                    addProperty("code", "1")
                }))

            }

        })
    }

    /**
     * The duration is in milliseconds and must be positive for createOneShot.
     */
    private fun startVibrator(duration: Long) {
        (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
            .vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    /**
     * The first call builds the captcha helper; later calls return the same instance.
     */
    private fun getCaptchaDialog(): CaptchaHelper {
        return captchaDialogLazy.value
    }


    /**
     * Both cache counts are sent as strings.
     */
    private fun getTopVideoNumber(callBack: Int) {
        sendCallback(callBack,
            gson.toJson(JsonObject().apply {
                addProperty("circle", VideoCacheManager.getCircleCacheNumber().toString())
                addProperty("normal", VideoCacheManager.getNormalCacheNumber().toString())
            })
        )
    }


    private fun reportMobClick(eventId: String, label: String) {
        EventReporter.onEvent(activity, eventId, label)
    }

    /**
     * A missing, blank or non-numeric value gives 100, which beats every roll of 0 to 99, so the
     * refresh always happens by default.
     */
    private fun shouldRefreshHost(): Boolean {
        val refreshProbability = runCatching {
            OnlineConfig.getParam(
                "app_refresh_host_probability"
            )?.takeIf { it.isNotBlank() }?.toInt()
        }.getOrNull() ?: 100
        return refreshProbability > (0 until 100).random()
    }

    private suspend fun checkFileExistsAsync(videoPath: File?) {
        videoPath?.takeIf { it.exists() && it.isFile }?.let {
            withContext(Dispatchers.IO) {
            }
        }
    }

    /**
     * Resolves each comma-separated host in the background and stores a URL-encoded JSON map from
     * host to address list in hostInfo, which onClose sends as "tympi". A blank address, no
     * addresses and a failed lookup each add a different fixed string. hostInfo stays null until
     * the lookup finishes.
     */
    private fun updateHostInfo(model: VideoModel?) {
        model?.run {
            if (shouldRefreshHost()) {
                GlobalScope.launch {
                    runCatching {
                        val ipArr = JsonObject()
                        getHostListValue()?.takeIf { it.isNotBlank() }?.let { hostList ->
                            hostList.split(",").forEach { hostName ->
                                val ipList = JsonArray()
                                try {
                                    InetAddress.getAllByName(hostName)?.forEach {
                                        if (!it.hostAddress.isNullOrBlank()) {
                                            ipList.add(it.hostAddress)
                                        } else {
                                            ipList.add("999.999.999.997")
                                        }
                                    }
                                    if (ipList.isEmpty) {
                                        ipList.add("999.999.999.999")
                                    }
                                } catch (t: Throwable) {
                                    ipList.add("999.999.999.998")
                                }
                                ipArr.add(hostName, ipList)
                            }
                            hostInfo = URLEncoder.encode(gson.toJson(ipArr), "utf-8")
                        }
                    }
                }
            }
        }
    }

    /**
     * UNSPECIFIED specs measure the view at its natural size regardless of its parent; a null view
     * gives -1.
     */
    private fun measureHeight(bannerView: View?): Int {
        return bannerView?.run {
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            measure(widthSpec, heightSpec)
            measuredHeight
        } ?: -1
    }

    private fun verifyRewardVideo(covers: Any) {
        // Returns immediately when the online flag is exactly "0".
        if (OnlineConfig.getParam("verify_reward_video_enabled") == "0") {
            return
        }
        launch(Dispatchers.Default) {
        }
    }

    /**
     * Answers "0" when the interstitial helper is idle and "1" otherwise.
     */
    private fun isInterstitialShowing(callBack: Int) {
        sendCallback(callBack, if (InterstitialHelper.isIdle()) "0" else "1")
    }

    /**
     * The old ad is cleared first. Ads at or under 60 dp tall are destroyed and answer "0". The
     * container is centred, then shifted by a top margin: height 800 and offsetY 100 give top 500,
     * and with the container at 300 px and the main view at 260 px the margin is 500 minus 20, so
     * 480.
     */
    fun showInfoBanner(
        callBack: Int,
        height: Double,
        offsetY: Double,
        showEvent: String,
        clickEvent: String
    ) {
        hideAdViews()
        EventReporter.onEvent(activity, "ad_record_info", "展示常规信息流")
        adView = InfoAdManager.getAdView(AdViewType.INFO)
        // Measured before the null check; measureHeight returns -1 for a null view, so this line
        // is safe either way.
        val adHeight = measureHeight(adView)
        if (adView == null) {
            sendCallback(callBack, "0")
            return
        }
        if (adHeight <= DensityUtils.dp2px(60f)) {
            InfoAdManager.destroy()
            frameLayout.removeAllViews()
            sendCallback(callBack, "0")
            return
        }
        // A view can have only one parent, so it is detached from a previous container by clearing
        // that container.
        if (adView?.parent != null) {
            (adView?.parent as ViewGroup).removeAllViews()
        }
        bannerContainer = AdContainerView(activity).apply {
            addAdView(adView, 0)
        }
        frameLayout.addView(bannerContainer)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        val top = (height / 2 + offsetY).toInt()
        layoutParams.gravity = Gravity.CENTER
        bannerContainer!!.layoutParams = layoutParams
        val mainHeight = measureHeight(bannerContainer?.mainView)
        layoutParams.setMargins(0, top - (measureHeight(bannerContainer) - mainHeight) / 2, 0, 0)
        sendCallback(callBack, gson.toJson(JsonObject().apply {
            addProperty("adsHeight", mainHeight.toString())
        }))
    }

    /**
     * Same steps as showBottomBanner but with the BOTTOM ad type; it answers the main view's
     * natural height, or -1 when there is none.
     */
    fun showBottomBigBanner(callBack: Int) {
        hideAdViews()
        EventReporter.onEvent(activity, "ad_record_info", "展示底部大图信息流")
        adView = InfoAdManager.getAdView(AdViewType.BOTTOM)
        if (adView == null) {
            sendCallback(callBack, "0")
            return
        }
        bannerContainer = AdContainerView(activity).apply {
            addAdView(adView, 0)
        }
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
        bannerContainer?.layoutParams = layoutParams
        frameLayout.addView(bannerContainer)
        sendCallback(callBack, measureHeight(bannerContainer?.mainView).toString())
    }

    /**
     * Always answers "1", even when no ad was on screen.
     */
    fun closeStreamAds(callBack: Int) {
        hideAdViews()
        sendCallback(callBack, "1")
    }

    /**
     * Registers a pending "checkBackAction" entry and sends its index to the game, which replies
     * through the checkBackAction function that removes it.
     */
    fun sendBackAction() {
        callGame(gson.toJson(JsonObject().apply {
            addProperty("func", "checkBackAction")
            addProperty("callBackIndex", registerCallback("checkBackAction"))
        }))
    }

    /**
     * A blank index is ignored; only entries registered as "loadUserInfo" are handled, and a reply
     * missing "userInfo" throws a JSONException that dispatchNativeFunc catches.
     */
    fun handleGameCallback(jsonObject: JSONObject) {
        val callBackIndex = jsonObject.getString("callBackIndex")
        if (callBackIndex.isNullOrBlank()) {
            return
        }
        when (callbackMap[callBackIndex]) {
            "loadUserInfo" -> jsonObject.getString("userInfo")
        }
    }

    /**
     * Shows a BANNER-type ad at the bottom centre after clearing the previous one, and answers the
     * main view's height or "0" when no ad is available.
     */
    fun showBottomBanner(callBack: Int) {
        hideAdViews()
        EventReporter.onEvent(activity, "ad_record_info", "展示底部大图信息流")
        adView = InfoAdManager.getAdView(AdViewType.BANNER)
        if (adView == null) {
            sendCallback(callBack, "0")
            return
        }
        bannerContainer = AdContainerView(activity).apply {
            addAdView(adView, 0)
        }
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
        bannerContainer?.layoutParams = layoutParams
        frameLayout.addView(bannerContainer)
        sendCallback(callBack, measureHeight(bannerContainer?.mainView).toString())
    }
}
