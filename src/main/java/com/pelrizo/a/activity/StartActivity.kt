/*
 * Launch screen that runs start-up as a fixed chain: onCreate, checkPrivacy, proceed, initNetwork,
 * requestConfig, reportStart and, only after a successful start report, initApp before AppActivity
 * opens. Each network step that fails shows the same retry-or-exit dialog. Retry runs the failed
 * step again and exit finishes the activity. The third-party SDK setup in initApp runs only after
 * the user has agreed to the privacy terms and both server calls have succeeded. The main-thread
 * handler and refusedOnce are the only state kept across steps.
 */
package com.pelrizo.a.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cn.net.shoot.sharetracesdk.ShareTrace
import com.bytedance.sdk.b.a.Vlog
import com.facebook.common.internal.Supplier
import com.facebook.drawee.backends.pipeline.DraweeConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.wzmapt.oeapntu.R
import com.pelrizo.a.AppKeys
import com.pelrizo.a.CustomApplication
import com.pelrizo.a.TrackingUtils
import com.pelrizo.a.api.ApiExt
import com.pelrizo.a.config.AppLogConfig
import com.pelrizo.a.config.RemoteConfig
import com.pelrizo.a.config.gson.DoubleTypeAdapter
import com.pelrizo.a.config.gson.FloatTypeAdapter
import com.pelrizo.a.config.gson.IntTypeAdapter
import com.pelrizo.a.config.gson.LongTypeAdapter
import com.pelrizo.a.model.ApiResult
import com.pelrizo.a.model.AppConfig
import com.pelrizo.a.model.ConfigData
import com.pelrizo.a.startup.StartupTask
import com.pelrizo.app.utils.AppInitUtils
import com.pelrizo.app.utils.HttpInit
import com.pelrizo.app.utils.SdkUtils
import com.pelrizo.app.utils.ToastUtils
import com.pelrizo.app.utils.UiUtils
import com.pelrizo.app.utils.UserInfoStore
import com.pelrizo.a.web.BrowseActivity
import com.pelrizo.a.widget.dialog.CommonDialog
import com.pelrizo.support.ad.baidu.platform.BaiduAdPlatform
import com.pelrizo.support.ad.base.AdInitConfig
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.business.config.AdBusinessConfig
import com.pelrizo.support.ad.gdt.platform.GdtAdPlatform
import com.pelrizo.support.ad.ks.platform.KsAdPlatform
import com.pelrizo.support.ad.pangolin.platform.PangolinAdPlatform
import com.pelrizo.support.adp.report.StartReporter
import com.pelrizo.support.data.DataClient
import com.pelrizo.support.data.LocalMapHostInfo
import com.pelrizo.support.data.config.DataConfigBuilder
import com.pelrizo.support.privacy.PrivacyAgreementDialog
import com.pelrizo.support.privacy.PrivacyListener
import com.pelrizo.support.privacy.PrivacyUtils
import com.pelrizo.support.shareinstall.ShareInstallHelper
import com.pelrizo.support.thirdauth.ThirdAuthConfig
import com.pelrizo.support.thirdauth.ThirdAuthManager
import com.pelrizo.support.utils.utils.SupportUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import sdk.ext.core.config.YYConfig
import sdk.ext.core.remote.ConfigCenter
import sdk.ext.core.service.ServiceConfig
import sdk.ext.core.service.ServiceManager
import sdk.ext.core.starter.SdkStarter

class StartActivity : FragmentActivity() {

    /**
     * Used only by reportStart to post its OAID waits. Clearing it at every call leaves no more
     * than one pending retry.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Called only from the success branch of reportStart. By then DataClient has been initialised
     * and the fetched AppConfig has been saved.
     */
    private fun initApp() {
        SupportUtils.getOAID(application)
        SdkStarter.with(this).start()
        SdkUtils.initCltSdk(CustomApplication.app)
        AppInitUtils.init(CustomApplication.app)

        ShareTrace.init(CustomApplication.app, AppKeys.shareTraceKey)
        ShareInstallHelper.init(CustomApplication.app)

        UMConfigure.setLogEnabled(false)
        UMConfigure.preInit(this, AppKeys.umengKey, SupportUtils.getChannel(this))

        GlobalScope.launch {
        }

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

        ConfigCenter.getInstance().register(this, "oeapntu") { onConfigChanged(it) }

        // Debug logging is on only when envType is 2, the same test initAds uses for AdManager.
        YYConfig.preInit(this, AppLogConfig(CustomApplication.envType == 2))

        initAds()

        initSdkConfig()

        ThirdAuthManager.register(ThirdAuthConfig(AppKeys.thirdAuthAppId, AppKeys.thirdAuthSecret))

        // The Drawee debug overlay supplier always returns false, so Fresco never draws the
        // overlay.
        val cfg = DraweeConfig.newBuilder()
        cfg.setDebugOverlayEnabledSupplier(object : Supplier<Boolean> {
            override fun get(): Boolean = false
        })
        Fresco.initialize(this, null, cfg.build())
        UserInfoStore.init()

        TrackingUtils.init(CustomApplication.app)

        // Runs last, after UserInfoStore and TrackingUtils have been initialised.
        StartupTask.run()
    }

    /**
     * Builds the global ad config with empty listeners, registers four ad platforms, and then
     * installs a business config with splash ads on, preload off and debug logging off.
     */
    private fun initAds() {
        AdManager.setDebug(CustomApplication.envType == 2)
        val builder = AdInitConfig.Builder()
        builder.application = CustomApplication.app
        builder.appName = SupportUtils.getAppNameFromMetaData(CustomApplication.app)
        builder.onCloseListener = { }
        builder.onShowListener = { }
        builder.onClickListener = { }
        builder.onVideoListener = { }
        builder.onErrorListener = { }
        builder.onTaskListener = { }
        builder.onRewardListener = { }
        AdManager.setConfig(builder.build())
        AdManager.addPlatform(PangolinAdPlatform())
        AdManager.addPlatform(GdtAdPlatform())
        AdManager.addPlatform(KsAdPlatform())
        AdManager.addPlatform(BaiduAdPlatform())

        val adConfig = AdBusinessConfig.Builder()
        adConfig.setShowSplash(true)
        adConfig.setPreload(false)
        adConfig.setDebugLog(false)
        // The deeplink setting is read from RemoteConfig when initApp runs, not when the config
        // changes later.
        adConfig.setDeepLink(RemoteConfig.getString("video_deeplink_click_config"))
        AdBusinessConfig.Builder.install(adConfig)
    }

    private fun initSdkConfig() {
        val configBuilder = ServiceConfig.Builder(this)
        configBuilder.setAppKey(CustomApplication.appKey)
        ServiceManager.getInstance().init(configBuilder.build())
    }

    /**
     * Leads to one of four outcomes. A transport failure, a missing body or a non-zero code (which
     * shows the server's msg) each show the retry dialog. A data scalar that is null or fails to
     * decode also falls through to the dialog. Only a parsed and saved AppConfig moves on to
     * reportStart.
     */
    private fun requestConfig() {
        DataClient.create(ApiExt::class.java).checkStart().enqueue(object : Callback<ApiResult<ConfigData>> {
            override fun onFailure(call: Call<ApiResult<ConfigData>>, t: Throwable) {
                val dialog = CommonDialog.Builder().apply {
                    setTitle("提示")
                    setMessage("连接失败，请检查网络")
                    setGravity(Gravity.CENTER)
                    setPositiveText("重试")
                    setNegativeText("退出应用")
                    setPositiveListener { requestConfig() }
                    setNegativeListener(View.OnClickListener { finish() })
                }
                dialog.show(supportFragmentManager)
            }
            override fun onResponse(call: Call<ApiResult<ConfigData>>, response: Response<ApiResult<ConfigData>>) {
                val body = response.body()
                if (body == null || body.code != 0) {
                    val dialog = CommonDialog.Builder().apply {
                        setTitle("提示")
                        setMessage(body?.msg ?: "连接失败，请检查网络")
                        setGravity(Gravity.CENTER)
                        setPositiveText("重试")
                        setNegativeText("退出应用")
                        setPositiveListener { requestConfig() }
                        setNegativeListener(View.OnClickListener { finish() })
                    }
                    dialog.show(supportFragmentManager)
                    return
                }
                // Any exception thrown by the decode, the Gson parse, UserInfoStore.save, or the
                // synchronous part of reportStart is swallowed. Control then falls through to the
                // dialog below.
                try {
                    val data = body.data?.scalar
                    if (data != null) {
                        // Vlog.d turns the scalar string into the JSON text that Gson parses into
                        // AppConfig.
                        val rawJson = Vlog.d(this@StartActivity, data)
                        // to object
                        val config = Gson().fromJson(rawJson, AppConfig::class.java)
                        // save
                        UserInfoStore.save(config)
                        // report app start
                        reportStart()
                        return
                    }
                } catch (e: Throwable) {
                    // ignore
                }
                val dialog = CommonDialog.Builder().apply {
                    setTitle("提示")
                    setMessage("连接失败，请检查网络")
                    setGravity(Gravity.CENTER)
                    setPositiveText("重试")
                    setNegativeText("退出应用")
                    setPositiveListener { requestConfig() }
                    setNegativeListener(View.OnClickListener { finish() })
                }
                dialog.show(supportFragmentManager)
            }
        })
    }

    private fun initNetwork() {
        HttpInit.init(this)

        // A single mapping pairs the API host with a backup host. DataClient receives it through
        // setHostInfos.
        val mappings = mutableListOf<LocalMapHostInfo>()
        mappings.add(LocalMapHostInfo("api.service.example", "backup.service.example"))

        // Both interceptor lists are passed empty, so no extra interceptors are added.
        val interceptors = mutableListOf<Interceptor>()
        val networkInterceptor = mutableListOf<Interceptor>()

        // Both the primitive and boxed class are registered because Gson looks adapters up by
        // exact type; an Int field and an Int? field map to different classes (javaObjectType is
        // the boxed one).
        val gsonBuilder = GsonBuilder()
            .registerTypeAdapter(Int::class.javaPrimitiveType!!, IntTypeAdapter())
            .registerTypeAdapter(Int::class.javaObjectType, IntTypeAdapter())
            .registerTypeAdapter(Double::class.javaPrimitiveType!!, DoubleTypeAdapter())
            .registerTypeAdapter(Double::class.javaObjectType, DoubleTypeAdapter())
            .registerTypeAdapter(Float::class.javaPrimitiveType!!, FloatTypeAdapter())
            .registerTypeAdapter(Float::class.javaObjectType, FloatTypeAdapter())
            .registerTypeAdapter(Long::class.javaPrimitiveType!!, LongTypeAdapter())
            .registerTypeAdapter(Long::class.javaObjectType, LongTypeAdapter())

        val config = DataConfigBuilder()
            .apply {
                setChannel(CustomApplication.channel)
                setEnvType(CustomApplication.envType)
                setInterceptors(interceptors)
                setNetworkInterceptors(networkInterceptor)
                setGsonBuilder(gsonBuilder)
                setHostInfos(mappings)
            }
            .build()

        // Must come before requestConfig, which builds its service through DataClient.create.
        DataClient.init(config)

        requestConfig()
    }

    /**
     * Waits for a non-blank OAID by posting itself again every 500 ms. Retries 0, 1 and 2 may each
     * wait, so the report goes out at retry 3 even if the OAID is still blank, after at most 1.5
     * s. A failed report shows the dialog, and its retry starts the count again from 0.
     */
    fun reportStart(retry: Int = 0) {
        // Removes any queued retry, so a dialog retry and an earlier post cannot both report.
        handler.removeCallbacksAndMessages(null)
        // wait for the OAID, retrying up to three times
        val oaid = SupportUtils.getOAID(this)
        if (oaid.isBlank() && retry < 3) {
            handler.postDelayed({
                reportStart(retry + 1)
            }, 500L)
            return
        }
        StartReporter.reportStart(this) { success ->
            if (success) {
                initApp()
                startActivity(Intent(this@StartActivity, AppActivity::class.java))
                finish()
            } else {
                val dialog = CommonDialog.Builder().apply {
                    setTitle("提示")
                    setMessage("连接失败，请检查网络")
                    setGravity(Gravity.CENTER)
                    setPositiveText("重试")
                    setNegativeText("退出应用")
                    setPositiveListener { reportStart(0) }
                    setNegativeListener(View.OnClickListener { finish() })
                }
                dialog.show(supportFragmentManager)
            }
        }
    }

    /**
     * Skips the dialog once consent has been stored. Otherwise the dialog gets a title, a string
     * resource for the agreement text, and the terms and privacy URLs as format arguments for that
     * text.
     */
    private fun checkPrivacy() {
        if (PrivacyUtils.isAgreed(this)) {
            proceed()
            return
        }
        // 协议内容通过动态参数获取
        val args = Bundle()
        args.putString("protocol_title", UiUtils.protocolTitle())
        args.putInt("protocol_content", R.string.lg_protocol)
        val params = mutableListOf<String>()
        params.add(AppKeys.termsUrl)
        params.add(AppKeys.privacyUrl)
        // Copied into a java.util.ArrayList because Bundle.putStringArrayList accepts only that
        // type.
        args.putStringArrayList("content_format_args", java.util.ArrayList(params))
        PrivacyAgreementDialog.show(this, args, object : PrivacyListener {
            override fun onLinkClick(url: String) {
                BrowseActivity.start(this@StartActivity, url)
            }

            override fun onAgree(dialog: DialogFragment) {
                dialog.dismissAllowingStateLoss()
                // Consent is saved before proceed, so later launches go straight to proceed.
                PrivacyUtils.setAgreed(this@StartActivity)
                proceed()
            }

            override fun onDisagree(dialog: DialogFragment) {
                // The first refusal only shows a toast and sets refusedOnce. The second refusal
                // closes the dialog and finishes the activity.
                if (refusedOnce) {
                    dialog.dismissAllowingStateLoss()
                    finish()
                    return
                }
                ToastUtils.show(this@StartActivity, "进入应用前需要同意隐私政策，再次点击不同意将退出应用")
                refusedOnce = true
            }
        })
    }

    private fun proceed() {
        SupportUtils.getOAID(this)
        // retry once later while the OAID is still blank
        val oaid = SupportUtils.getOAID(this)
        // The delayed call runs initNetwork without checking the OAID again. reportStart waits for
        // it later on its own.
        if (oaid.isBlank()) {
            Handler(Looper.getMainLooper()).postDelayed({
                initNetwork()
            }, 500)
        } else {
            initNetwork()
        }
    }

    /**
     * Lives only as long as this instance, so a recreated activity allows one toast again.
     */
    var refusedOnce = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE stops screenshots and screen recording of this window on every channel
        // except "scb".
        if (SupportUtils.getChannel(this) != "scb") {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // A launch that only brings the existing task to the front finishes this instance at once,
        // so the start-up chain does not run a second time.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        checkPrivacy()
    }

    private fun onConfigChanged(change: Map<*, *>) {

    }

}
