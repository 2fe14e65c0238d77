package com.pelrizo.a.model

/** One page of feedback history; [pos] is the cursor after its last item, blank for an empty page. */
data class FeedbackPage(val pos: String?, val list: List<FeedbackItem>?)

/**
 * Any field may be null; the history list leaves null ones out.
 */
data class FeedbackItem(val content: String?, val reply: String?, val time: String?)
