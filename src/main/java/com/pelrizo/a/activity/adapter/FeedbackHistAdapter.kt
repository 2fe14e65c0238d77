/*
 * Shows feedback history as plain text rows and appends each new page after the rows it already
 * holds.
 */
package com.pelrizo.a.activity.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrizo.a.model.FeedbackItem

class FeedbackHistAdapter : RecyclerView.Adapter<FeedbackHistAdapter.Holder>() {

    private var items: List<FeedbackItem> = emptyList()

    fun addList(list: List<FeedbackItem>?) {
        // A null page adds nothing but still refreshes the list; a new list is built each time
        // rather than changing the old one.
        items = items + list.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        setPadding(32, 24, 32, 24)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Null fields are dropped, so an item with a time and content but no reply gives two
        // lines.
        holder.text.text = listOfNotNull(item.time, item.content, item.reply?.let { "回复：$it" }).joinToString("\n")
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
