/*
 * Shows the user's feedback history as a paged list that grows as the user scrolls. init sets up
 * the toolbar and RecyclerView and then loads the first page. Reaching the last fully visible item
 * loads another page. loadHistory sends the cursor held in pos, saves the cursor that comes back
 * and appends the page's items to the adapter. The loading flag is shared by the scroll listener
 * and both callbacks, so at most one request runs at a time.
 */
package com.pelrizo.a.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.wzmapt.oeapntu.R
import com.pelrizo.a.activity.adapter.FeedbackHistAdapter
import com.pelrizo.a.api.ApiService
import com.pelrizo.a.model.ApiResult
import com.pelrizo.a.model.FeedbackPage
import com.pelrizo.app.utils.UiUtils
import com.pelrizo.support.data.DataClient
import com.pelrizo.support.utils.utils.ActivityUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedbackHisActivity : BaseActivity() {

    private lateinit var navigationBar: Toolbar
    private lateinit var recView: RecyclerView
    private lateinit var adapter: FeedbackHistAdapter
    /**
     * Paging cursor, null for the first request. It is replaced only when a response carries a
     * non-blank pos, so a page without one makes the next load send the previous cursor again.
     */
    private var pos: String? = null
    /**
     * Set before a request is sent and cleared at the start of both callbacks, before the activity
     * check, so the flag can't stay set after a request ends.
     */
    private var loading = false

    override fun getLayoutId(): Int = R.layout.activity_feedback_his

    @RequiresApi(Build.VERSION_CODES.M)
    override fun init() {
        navigationBar = findViewById(R.id.navigationBar)
        navigationBar.setTitle("反馈历史")
        UiUtils.setupToolbar(this, navigationBar)

        recView = findViewById(R.id.rec_list)
        recView.layoutManager = LinearLayoutManager(this)
        adapter = FeedbackHistAdapter()
        recView.adapter = adapter

        // Fires on every scroll change while the last item is fully visible; loadHistory starts
        // no request while one is in flight.
        recView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val layoutManager = recView.layoutManager as LinearLayoutManager
            val lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()
            // With an empty adapter, itemCount is 0 and the position found is
            // RecyclerView.NO_POSITION (-1), so -1 >= -1 holds and every scroll change asks for a
            // load.
            if (lastPosition >= layoutManager.itemCount - 1) {
                loadHistory()
            }
        }

        // fetch remote data
        loadHistory()
    }

    override fun onResume() {
        super.onResume()
        // Back navigation closes the screen. It is attached on each resume, after init has already
        // handed the toolbar to UiUtils.setupToolbar.
        navigationBar.setNavigationOnClickListener { finish() }
    }

    private fun loadHistory() {
        if (loading) {
            return
        }
        loading = true
        DataClient.create(ApiService::class.java)
            .feedbackHistory(pos)
            .enqueue(object : Callback<ApiResult<FeedbackPage>> {
                override fun onFailure(call: Call<ApiResult<FeedbackPage>>, t: Throwable) {
                    loading = false
                    if (ActivityUtils.isActivityInvalid(this@FeedbackHisActivity)) {
                        return
                    }
                    // show toast
                    Toast.makeText(this@FeedbackHisActivity, "请检查网络后再试", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(
                    call: Call<ApiResult<FeedbackPage>>,
                    response: Response<ApiResult<FeedbackPage>>
                ) {
                    loading = false
                    if (ActivityUtils.isActivityInvalid(this@FeedbackHisActivity)) {
                        return
                    }
                    val body = response.body()
                    // A missing body and a non-zero code both count as failure. The server's msg
                    // is shown when there is one, otherwise the generic network message.
                    if (body == null || body.code != 0) {
                        Toast.makeText(this@FeedbackHisActivity, body?.msg ?: "请检查网络后再试", Toast.LENGTH_SHORT).show()
                        return
                    }
                    val page = body.data
                    if (!page?.pos.isNullOrBlank()) {
                        pos = page?.pos
                    }
                    // page?.list is passed through as is, so addList receives null when data or
                    // its list is absent.
                    adapter.addList(page?.list)
                }
            })
    }

    companion object {
        /**
         * Takes any Context. Without an Activity it would need the new-task flag, which is not
         * added here.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackHisActivity::class.java))
        }
    }
}
