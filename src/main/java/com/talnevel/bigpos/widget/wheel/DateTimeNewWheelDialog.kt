/*
 * Keeps the chosen date in one Calendar, selected, bounded by the start and end Calendars.
 * refreshWheels clamps selected into that range and rebuilds all three wheels from it. When a
 * wheel settles on a new row, onWheelChanged turns the three row indexes back into a date and
 * calls refreshWheels again, so the month and day lists follow the chosen year and month. The
 * buttons hand the current date to their listeners.
 */
package com.talnevel.bigpos.widget.wheel

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Calendar
import java.util.Date

/**
 * 年/月/日 三个滚轮的日期选择框，可选范围由 [setDateArea] 给出。
 * 按钮回调返回 true 时对话框自行关闭（未设回调的按钮直接关闭）。
 */
class DateTimeNewWheelDialog(context: Context) : Dialog(context) {

    interface OnOkOrCancelClickListener {
        /** @param type 按下的按钮：DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE */
        fun callBack(v: View, selectedDate: Date, type: Int): Boolean
    }

    /**
     * Number of visible rows; both the wheel height and the padding that centres the chosen row
     * come from it.
     */
    private val visibleCount = 5
    private val itemHeight = (40 * context.resources.displayMetrics.density).toInt()
    /**
     * Without setDateArea, the range runs from 100 years before to 100 years after creation time,
     * and the selection starts at that time.
     */
    private val start = Calendar.getInstance().apply { add(Calendar.YEAR, -100) }
    private val end = Calendar.getInstance().apply { add(Calendar.YEAR, 100) }
    private val selected = Calendar.getInstance()
    private val btnCancel = TextView(context)
    private val btnOk = TextView(context)
    private val yearWheel = Wheel { onWheelChanged() }
    private val monthWheel = Wheel { onWheelChanged() }
    private val dayWheel = Wheel { onWheelChanged() }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val bar = LinearLayout(context)
        val padding = itemHeight / 4
        for (button in arrayOf(btnCancel, btnOk)) {
            button.setPadding(padding * 2, padding, padding * 2, padding)
            button.setTextColor(Color.parseColor("#1D7BF9"))
        }
        bar.addView(btnCancel)
        // A weighted spacer pushes OK to the right end of the bar.
        bar.addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
        bar.addView(btnOk)
        root.addView(bar)
        val wheels = LinearLayout(context)
        for (wheel in arrayOf(yearWheel, monthWheel, dayWheel)) {
            wheels.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        val frame = FrameLayout(context)
        frame.addView(wheels)
        val mask = WheelMaskView(context)
        mask.updateMask(visibleCount, itemHeight)
        frame.addView(mask, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The frame is exactly five rows tall, e.g. 600 px for 40 dp rows at density 3.
        root.addView(frame, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * visibleCount))
        setContentView(root)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        refreshWheels()
    }

    fun setCancelButton(text: String, listener: OnOkOrCancelClickListener?) = setButton(btnCancel, text, listener, DialogInterface.BUTTON_NEGATIVE)

    fun setOKButton(text: String, listener: OnOkOrCancelClickListener?) = setButton(btnOk, text, listener, DialogInterface.BUTTON_POSITIVE)

    /**
     * @param keepLastSelected true: the current date stays selected when it is inside the new area
     */
    fun setDateArea(startDate: Date, endDate: Date, keepLastSelected: Boolean) {
        start.time = startDate
        end.time = endDate
        // With keepLastSelected true, a selection outside the new range is clamped by
        // refreshWheels, e.g. to the end date when the range ends before it.
        if (!keepLastSelected) selected.time = startDate
        refreshWheels()
    }

    fun updateSelectedDate(date: Date) {
        selected.time = date
        refreshWheels()
    }

    private fun setButton(button: TextView, text: String, listener: OnOkOrCancelClickListener?, type: Int) {
        button.text = text
        button.setOnClickListener {
            // With no listener the dialog closes; a listener that returns false keeps it open.
            if (listener == null || listener.callBack(it, selected.time, type)) dismiss()
        }
    }

    private fun onWheelChanged() {
        // Wheel indexes are positions in the lists built from the previous selection, so both
        // ranges are read before selected changes.
        val month = monthRange().first + monthWheel.index
        val day = dayRange().first + dayWheel.index
        // Setting day 1 first stops a day such as 31 from rolling into the next month while year
        // and month change. The day is then capped, e.g. 31 March moved to February 2021 becomes
        // 28 February.
        selected.set(Calendar.DAY_OF_MONTH, 1)
        selected.set(Calendar.YEAR, start.get(Calendar.YEAR) + yearWheel.index)
        selected.set(Calendar.MONTH, month)
        selected.set(Calendar.DAY_OF_MONTH, day.coerceAtMost(selected.getActualMaximum(Calendar.DAY_OF_MONTH)))
        refreshWheels()
    }

    /** Clamps the selection into the area and shows the years, months and days it allows. */
    private fun refreshWheels() {
        if (selected.before(start)) selected.time = start.time
        if (selected.after(end)) selected.time = end.time
        val years = start.get(Calendar.YEAR)..end.get(Calendar.YEAR)
        yearWheel.setData(years.map { WheelItem("${it}年") }, selected.get(Calendar.YEAR) - years.first)
        val months = monthRange()
        monthWheel.setData(months.map { WheelItem("${it + 1}月") }, selected.get(Calendar.MONTH) - months.first)
        val days = dayRange()
        dayWheel.setData(days.map { WheelItem("${it}日") }, selected.get(Calendar.DAY_OF_MONTH) - days.first)
    }

    private fun sameYear(c: Calendar) = selected.get(Calendar.YEAR) == c.get(Calendar.YEAR)

    private fun sameMonth(c: Calendar) = sameYear(c) && selected.get(Calendar.MONTH) == c.get(Calendar.MONTH)

    /**
     * Months are 0-based. In the start year the list begins at the start month, and in the end
     * year it stops at the end month, e.g. a start of 15 March 2020 gives months 2..11 for 2020.
     */
    private fun monthRange() = (if (sameYear(start)) start.get(Calendar.MONTH) else 0)..(if (sameYear(end)) end.get(Calendar.MONTH) else 11)

    /**
     * Days are cut only in the start or end month; otherwise they run to the last day of the
     * selected month.
     */
    private fun dayRange() = (if (sameMonth(start)) start.get(Calendar.DAY_OF_MONTH) else 1)..
            (if (sameMonth(end)) end.get(Calendar.DAY_OF_MONTH) else selected.getActualMaximum(Calendar.DAY_OF_MONTH))

    /** One wheel: the item in the middle row (between the mask lines) is the selected one. */
    private inner class Wheel(private val onChanged: () -> Unit) : RecyclerView(context) {
        private var items: List<IWheel> = emptyList()
        var index = 0
            private set

        init {
            layoutManager = LinearLayoutManager(context)
            // Two rows of padding (5 / 2) above and below let the first and last items reach the
            // middle row. clipToPadding false keeps the neighbouring rows drawn inside the
            // padding.
            setPadding(0, itemHeight * (visibleCount / 2), 0, itemHeight * (visibleCount / 2))
            clipToPadding = false
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    val tv = TextView(context)
                    tv.gravity = Gravity.CENTER
                    tv.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                    return object : RecyclerView.ViewHolder(tv) {}
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    (holder.itemView as TextView).text = items[position].getShowText()
                }

                override fun getItemCount() = items.size
            }
            // Snaps the settled scroll to a whole row.
            LinearSnapHelper().attachToRecyclerView(this)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState != SCROLL_STATE_IDLE || items.isEmpty()) return
                    // Rounds the scroll offset to the nearest row: offset 130 with 120 px rows
                    // gives (130 + 60) / 120 = 1.
                    val i = ((computeVerticalScrollOffset() + itemHeight / 2) / itemHeight).coerceIn(0, items.size - 1)
                    // onChanged runs only when the settled row differs from the stored index.
                    if (i != index) {
                        index = i
                        onChanged()
                    }
                }
            })
        }

        fun setData(list: List<IWheel>, select: Int) {
            items = list
            index = select.coerceIn(0, Math.max(0, list.size - 1))
            // Rebinds the rows, then scrolls the chosen item to the top of the padded area, which
            // is the middle row. An empty list gives index 0.
            adapter?.notifyDataSetChanged()
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
        }
    }
}
