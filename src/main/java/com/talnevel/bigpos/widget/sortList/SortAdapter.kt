/*
 * Shows the rows of a SortModel list, building each row as a header TextView above a name
 * TextView. Headers only group correctly when the list is already ordered by letter, as
 * BankBranchComparator orders it.
 */
package com.talnevel.bigpos.widget.sortList

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

/**
 * ListView adapter of the sorted rows; a row that starts a letter group shows the letter above it.
 */
class SortAdapter(private val context: Context, private var list: List<SortModel>) : BaseAdapter() {

    fun updateListView(list: List<SortModel>) {
        // Keeps the given list itself, not a copy.
        this.list = list
        notifyDataSetChanged()
    }

    override fun getCount() = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as it is; the code below relies on child 0 being the header and
        // child 1 the name.
        val row = convertView as? LinearLayout ?: LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = (12 * context.resources.displayMetrics.density).toInt()
            addView(TextView(context).apply { setBackgroundColor(Color.parseColor("#EEEEEE")); setPadding(padding, padding / 3, padding, padding / 3) })
            addView(TextView(context).apply { setTextColor(Color.BLACK); setPadding(padding, padding, padding, padding) })
        }
        val item = list[position]
        val letter = row.getChildAt(0) as TextView
        letter.text = item.sortLetters
        // For example, letters A, A, B show the header on rows 0 and 2 and hide it on row 1.
        letter.visibility = if (position == 0 || list[position - 1].sortLetters != item.sortLetters) View.VISIBLE else View.GONE
        (row.getChildAt(1) as TextView).text = item.name
        return row
    }
}
