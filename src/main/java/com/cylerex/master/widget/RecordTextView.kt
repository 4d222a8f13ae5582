/*
 * TextView that forwards taps and finger lifts to one RecordTextViewListener. setOnRecordListener
 * installs that listener for both events, replacing any earlier one.
 */
package com.cylerex.master.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * A TextView that reports a tap to onRecordTextViewClick and the finger lifting to onEventUp.
 */
class RecordTextView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var recordListener: RecordTextViewListener? = null

    interface RecordTextViewListener {
        fun onRecordTextViewClick(v: View)
        fun onEventUp(v: View)
    }

    fun setOnRecordListener(listener: RecordTextViewListener) {
        recordListener = listener
        setOnClickListener { listener.onRecordTextViewClick(it) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // super runs first and its result is returned, so pressing and clicking work as in a plain
        // TextView.
        val handled = super.onTouchEvent(event)
        // This fires on every lift, including after a long press or a drag, but not on
        // ACTION_CANCEL.
        if (event.action == MotionEvent.ACTION_UP) {
            recordListener?.onEventUp(this)
        }
        return handled
    }
}
