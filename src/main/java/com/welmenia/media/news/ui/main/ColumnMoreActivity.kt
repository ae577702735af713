/*
 * Shows the navigation's columns in a four-column grid and returns the tapped column's index.
 * Columns come from the intent as a parcelable list. The adapter colours the selected column with
 * the theme's primary colour and calls back with the row's index. The activity then sets RESULT_OK
 * with key_result_index and finishes.
 */
package com.welmenia.media.news.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityColumnMoreBinding
import com.welmenia.media.news.model.ColumnSelectModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.theme.SkinTheme

/**
 * All columns of a navigation ("key_tab_list"), the showing one marked; a tap on one closes the
 * screen with its index ("key_result_index"), which the navigation then selects.
 */
class ColumnMoreActivity : BaseActivity(R.layout.news_activity_column_more) {

    private val binding by viewBinding<NewsActivityColumnMoreBinding>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, R.string.news_str_column_more_title)
        @Suppress("DEPRECATION")
        val columns = intent.getParcelableArrayListExtra<ColumnSelectModel>("key_tab_list").orEmpty()
        binding.recyclerView.layoutManager = GridLayoutManager(this, 4)
        binding.recyclerView.adapter = ColumnAdapter(columns) { index ->
            setResult(RESULT_OK, Intent().putExtra("key_result_index", index))
            finish()
        }
    }

    /**
     * The item layout's root is itself the TextView, which the holder keeps.
     */
    private class ColumnHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    private class ColumnAdapter(
        private val columns: List<ColumnSelectModel>,
        private val onChoose: (Int) -> Unit,
    ) : RecyclerView.Adapter<ColumnHolder>() {

        override fun getItemCount() = columns.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ColumnHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.news_item_column_more, parent, false) as TextView
        )

        override fun onBindViewHolder(holder: ColumnHolder, position: Int) {
            val column = columns[position]
            holder.title.text = column.title
            holder.title.setTextColor(
                if (column.selected) SkinTheme.colorPrimary() else R.color.app_main_text_color_90.toColorInt()
            )
            // The position is read when the tap happens rather than when the row is bound, so it
            // matches the row's current place; throttleClick limits rapid repeat taps.
            holder.title.throttleClick { onChoose(holder.bindingAdapterPosition) }
        }
    }
}
