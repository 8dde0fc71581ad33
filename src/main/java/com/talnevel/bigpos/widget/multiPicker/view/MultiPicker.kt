/*
 * Three pieces of state drive the picker: lists holds the loaded list for each level, picked holds
 * the choice made at each level, and level is the index of the list on screen. A tapped row goes
 * through onPick, which asks the model for the next level through load. The model's callback
 * stores that list and shows it through showLevel, and showTabs redraws the tab row from picked
 * and level. setPickModel and setListener must be called before the dialog is created, because
 * onCreateDialog starts the first load.
 */
package com.talnevel.bigpos.widget.multiPicker.view

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.talnevel.bigpos.widget.multiPicker.model.IMultiPickModel
import com.talnevel.bigpos.widget.multiPicker.model.IPickerCallback

/**
 * Bottom dialog that picks down up to four levels (group, item, child, category) one list at a
 * time, like SelectAddressPop: each pick loads the next level from the model, a tab per chosen
 * level leads back to it. The listener fires once, when a level has nothing below it or the
 * fourth level is picked; levels not reached are null.
 */
class MultiPicker<T> : DialogFragment() {

    interface OnAddressSelectSuccessListener<T> {
        fun onSelected(group: T?, item: T?, child: T?, category: T?)
    }

    /**
     * Index of the last level: a pick made while level is 3 ends the picking instead of loading
     * another list.
     */
    private val maxLevel = 3
    private var pickModel: IMultiPickModel<T>? = null
    private var listener: OnAddressSelectSuccessListener<T>? = null
    private val picked = ArrayList<T>()
    private val lists = ArrayList<List<T>>()
    private var level = 0
    private lateinit var tabs: LinearLayout
    private lateinit var adapter: ArrayAdapter<T>

    fun setPickModel(pickModel: IMultiPickModel<T>) {
        this.pickModel = pickModel
    }

    fun setListener(listener: OnAddressSelectSuccessListener<T>) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        tabs = LinearLayout(context)
        root.addView(HorizontalScrollView(context).apply { addView(tabs) })
        adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, ArrayList<T>())
        val listView = ListView(context)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> onPick(lists[level][position]) }
        root.addView(listView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (context.resources.displayMetrics.heightPixels * 0.5).toInt()))

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Runs after tabs and adapter are assigned, because the model's callback fills both
        // through showLevel.
        load(0, null)
        return dialog
    }

    private fun load(type: Int, parent: T?) {
        pickModel?.getItemList(type, parent, object : IPickerCallback<T> {
            override fun onAddressResp(list: ArrayList<T>) {
                // An empty list below a picked item returns the picks so far. An empty first level
                // returns nothing and leaves the list blank.
                if (list.isEmpty()) {
                    if (type > 0) finishPick()
                    return
                }
                // Drops lists loaded deeper along an earlier path, so the new list lands at
                // lists[type]. For example, with three lists loaded, a new level-1 list cuts them
                // to one and then appends.
                while (lists.size > type) lists.removeAt(lists.size - 1)
                lists.add(list)
                showLevel(type)
            }
        })
    }

    private fun onPick(item: T) {
        // Re-picking at an earlier level discards the picks below it: with picks [A, B, C] at
        // level 1, picked becomes [A] before the new item is added.
        while (picked.size > level) picked.removeAt(picked.size - 1)
        picked.add(item)
        if (level == maxLevel) finishPick() else load(level + 1, item)
        showTabs()
    }

    private fun finishPick() {
        listener?.onSelected(picked.getOrNull(0), picked.getOrNull(1), picked.getOrNull(2), picked.getOrNull(3))
        if (isAdded) dismiss()
    }

    private fun showLevel(type: Int) {
        level = type
        adapter.clear()
        adapter.addAll(lists[type])
        showTabs()
    }

    /** One tab per chosen level, plus "请选择" for the level being shown when nothing is chosen there yet. */
    private fun showTabs() {
        tabs.removeAllViews()
        // With two picks and level 2 on screen, three tabs show, the third being the placeholder.
        // After tapping the first tab, level is 0 and two named tabs show, with the first
        // highlighted.
        val count = Math.max(picked.size, level + 1)
        for (i in 0 until count) {
            val tab = TextView(tabs.context)
            tab.text = if (i < picked.size) picked[i].toString() else "请选择"
            tab.setTextColor(if (i == level) Color.parseColor("#E8380D") else Color.DKGRAY)
            tab.setPadding(24, 24, 24, 24)
            // Only levels whose list is already loaded can be reopened from their tab.
            if (i < lists.size) tab.setOnClickListener { showLevel(i) }
            tabs.addView(tab)
        }
    }
}
