/*
 * Builds a bottom sheet whose content is a vertical stack of horizontally scrolling icon rows, one
 * per entry in rows, with a single cancel button underneath. Rows are filled through setRows,
 * addRow or addItem before the content is created. createContentView then gives each row its own
 * RecyclerView and WubaBottomSheetGridAdapter. Taps reach the ActionClickListener with the row
 * index, item position and DialogAction. GridItemDecoration reads the same rows to choose between
 * centred and evenly gapped spacing.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.ui.R
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.util.getDimenOffset
import com.dortefen.ui.util.getString4

class WubaBottomSheetGridBuilder(context: Context): WubaBottomSheetBuilder<WubaBottomSheetGridBuilder>(context) {

    private var rows: MutableList<MutableList<DialogAction>> = mutableListOf()

    fun setRows(items: MutableList<MutableList<DialogAction>>): WubaBottomSheetGridBuilder {
        // The caller's list is kept by reference, so later addRow or addItem calls act on that
        // same list.
        this.rows = items
        return this
    }

    fun addRow(row: MutableList<DialogAction>): WubaBottomSheetGridBuilder {
        this.rows.add(row)
        return this
    }

    fun addItem(item: DialogAction): WubaBottomSheetGridBuilder {
        return addItem(0, item)
    }

    fun addItem(rowIndex: Int, item: DialogAction): WubaBottomSheetGridBuilder {
        // Missing rows are padded with empty lists up to rowIndex. For example, with one row and
        // rowIndex 3, three empty rows are appended and the item goes into the fourth. A negative
        // index skips the padding and makes the get below throw.
        if (rowIndex + 1 > rows.size) {
            repeat(rowIndex + 1 - rows.size) {
                this.rows.add(ArrayList())
            }
        }
        this.rows[rowIndex].add(item)
        return this
    }


    override fun createContentView(): View? {
        // With no rows there is no content view at all, rather than an empty layout.
        if (rows.isEmpty()) {

            return null
        }

        val linearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        rows.forEachIndexed { rowIndex, rowItems ->
            linearLayout.addView(createRecyclerView(rowIndex, rowItems))
        }
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayout.layoutParams = layoutParams
        return linearLayout
    }
    private fun createRecyclerView(
        rowIndex: Int,
        row: List<DialogAction>,
    ): RecyclerView {
        val recyclerView = RecyclerView(context).apply {
            // 容器和ICON的上间距
            setPadding(0, getDimenOffset(context, R.dimen.ui_brick), 0, 0)
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }

        recyclerView.apply {
            adapter = WubaBottomSheetGridAdapter(context, row).apply {
                setClickListener(object : WubaBottomSheetGridAdapter.GridItemClickListener {
                    override fun onItemClick(position: Int) {
                        // actionListener is read at tap time, so a listener set after the view is
                        // created still receives clicks.
                        actionListener?.onActionClick(rowIndex, position, row[position])
                    }
                })
            }

            addItemDecoration(GridItemDecoration())
        }
        return recyclerView
    }

    private var actionListener: ActionClickListener? = null

    override fun createButtonBar(): WubaButtonBar? {
        val buttonBar = createDefaultButtonBar()
        val button = buttonBar.createButton(getString4(context, R.string.ui_cancel))
        button.id = R.id.ui_dialog_grid_cancel
        buttonBar.setButtons(button)
        // 按钮与内容的间距
        buttonBar.layoutParams = createTopMarginParams(getDimenOffset(context,R.dimen.ui_seven))
        return buttonBar
    }

    fun setListener(actionListener: ActionClickListener): WubaBottomSheetGridBuilder {
        this.actionListener = actionListener
        return this
    }


    internal inner class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val screenWidth = getScreenSize().x

            val baseOffset = getDimenOffset(context, R.dimen.ui_five)

            // Items are centred only when exactly one row has items and that row holds 4 or
            // fewer. Otherwise every item gets an even grid gap.
            val rowCount = countNonEmptyRows()
            // Both counts come from the builder's rows rather than this RecyclerView's adapter.
            // When rowCount is 1, the first non-empty row is the only row with items to decorate.
            val itemCount = rows.firstOrNull { it.isNotEmpty() }?.size ?: 0

            if (rowCount == 1 && itemCount <= 4) {
                applySpacingCentered(outRect, view, parent, screenWidth, baseOffset)
            } else {
                applySpacingGrid(outRect, view, parent, screenWidth, baseOffset)
            }
        }

        private fun applySpacingGrid(
            outRect: Rect, view: View, parent: RecyclerView, screenWidth: Int, baseOffset: Int
        ) {
            // 计算item间距
            val spacing = (screenWidth - 4.5F * baseOffset) / 5
            // For example, a screen width of 1080 and a baseOffset of 160 give (1080 - 720) / 5 =
            // 72.
            val offset = spacing.toInt()
            val itemPosition = parent.getChildAdapterPosition(view)
            val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
            // Each item gets the gap on its left and only the last also on its right, so gaps lie
            // between items and at both ends.
            outRect.set(offset, 0, if (itemPosition == lastPosition) offset else 0, 0)

        }

        private fun applySpacingCentered(
            outRect: Rect, view: View, parent: RecyclerView, screenWidth: Int, baseOffset: Int
        ) {
            var offset = 0
            // first can't throw here, because this path runs only when exactly one row is
            // non-empty.
            val itemCount = rows.first { it.isNotEmpty() }.size
            if (itemCount == 1) {
                // With a width of 1080 and a baseOffset of 160, the left inset is 460.
                outRect.set((screenWidth - baseOffset).div(2), 0, 0, 0)
            } else {
                val itemPosition = parent.getChildAdapterPosition(view)
                val wideSpace = getDimenOffset(context, R.dimen.ui_twelve)
                // Integer division applies at each step. With a width of 1080, wideSpace 48,
                // baseOffset 160 and three items, (1080 - 96 - 480) / 3 / 2 = 84, so each item has
                // 84 per side and the first gets 132 on its left.
                val averageSpace = (screenWidth - wideSpace * 2 - itemCount * baseOffset) / itemCount / 2
                if (itemPosition == 0) {
                    offset = wideSpace
                }
                outRect.set(offset + averageSpace, 0, averageSpace, 0)
            }
        }

        private fun countNonEmptyRows(): Int {
            var count = 0
            for (row in rows) {
                if (row.isNotEmpty()) {
                    count++
                }
            }
            return count
        }
    }
}
