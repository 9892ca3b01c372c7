/*
 * Builds a bottom sheet that lists DialogOption rows in a vertical RecyclerView, with a single
 * close button below. Options are gathered through the with and add methods and handed to
 * WubaBottomSheetListAdapter when the content view is created. A tap on a row is passed to the
 * OptionClickListener with the row's position and its option.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.ui.R
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.util.getString4
import com.dortefen.ui.util.getDimenOffset

/**
 * 设置列表
 */
public class ListSheetBuilder(context: Context) : WubaBottomSheetBuilder<ListSheetBuilder>(context) {
    /**
     * withItems copies the given list, so later changes to the caller's list do not reach this
     * one.
     */
    private var items: MutableList<DialogOption> = mutableListOf()
    private var optionListener: OptionClickListener? = null

    /**
     * 添加多个选项
     *
     * @param options 选项
     */
    public fun addItems(vararg options: DialogOption): ListSheetBuilder {
        return withItems(options.toList())
    }

    /**
     * 配置选项列表
     *
     * @param options 选项列表
     */
    public fun withItems(options: List<DialogOption>): ListSheetBuilder {
        items = options.toMutableList()
        return this
    }

    /**
     * 添加单个选项
     *
     * @param option 选项
     */
    public fun addItem(option: DialogOption): ListSheetBuilder {
        items.add(option)
        return this
    }

    override fun createContentView(): View? {
        // An empty option list yields no content view at all, rather than an empty RecyclerView.
        if (items.isEmpty()) {
            return null
        }
        val recyclerView = RecyclerView(context)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter receives the list object held at this moment, and the click callback below
        // looks up items by the adapter position.
        val adapter = WubaBottomSheetListAdapter(context, items)
        adapter.setClickListener(object : WubaBottomSheetListAdapter.ListItemClickListener {
            override fun onItemClick(position: Int) {
                // optionListener is read at tap time, so a null listener makes the tap do nothing.
                optionListener?.onOptionClick(position, items[position])
            }
        })
        recyclerView.adapter = adapter
        recyclerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return recyclerView
    }

    override fun createButtonBar(): WubaButtonBar? {
        // Only one button is added: a close button with the wuba_button_cancel id, placed below a
        // top margin the size of the wub_ui_offset_7 dimension.
        val buttonBar = createDefaultButtonBar()
        val cancelButton = buttonBar.createButton(getString4(context, R.string.wdt_ui_close))
        cancelButton.id = R.id.wuba_button_cancel
        buttonBar.setButtons(cancelButton)
        buttonBar.layoutParams = createTopMarginParams(getDimenOffset(context,R.dimen.wub_ui_offset_7))
        return buttonBar
    }

    /**
     * 配置回调
     */
    public fun withListener(listener: OptionClickListener): ListSheetBuilder {
        this.optionListener = listener
        return this
    }
}
