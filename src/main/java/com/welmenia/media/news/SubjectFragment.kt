/*
 * The factory stores the page in a plain field, not in arguments. A fragment the system re-creates
 * therefore has no model, and it shows the page held by the activity-scoped TopicViewModel, or
 * nothing. onViewCreated sets the title, fills one adapter with the page's rows and routes taps by
 * each record's type.
 */
package com.welmenia.media.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.news.model.TopicPageModel
import com.welmenia.media.news.model.TopicPageModel.Record
import com.welmenia.media.news.ui.adapter.topic.TopicContentImageProvider
import com.welmenia.media.news.ui.adapter.topic.TopicContentTextProvider
import com.welmenia.media.news.viewmodels.TopicViewModel
import com.welmenia.media.style.common.startDetails

/** The fragment that shows a topic's page [model]: its child subjects, each with its contents. */
fun getSubjectFragment(model: TopicPageModel): Fragment = SubjectFragment().also { it.model = model }

/** A topic's rows: each child subject's title, its contents (with or without a picture), and a "more" row. */
class SubjectFragment : Fragment(R.layout.news_fragment_subject) {

    internal var model: TopicPageModel? = null

    private val viewModel by activityViewModels<TopicViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // after a re-creation the page is the one the topic's view model holds
        val page = model ?: viewModel.result.value ?: return
        view.findViewById<TextView>(R.id.tvTopicTitle).text = page.title
        val adapter = SubjectAdapter(page.subjectId.orEmpty())
        // custom wins whenever it is non-null, even if it is empty; records is used only when
        // custom is null.
        adapter.setList(page.contentPageList?.let { it.custom ?: it.records })
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            when (item.type) {
                // a child subject's "more" opens that subject as a topic of its own
                3 -> startDetails(requireContext(), "2", "15", item.subjectId, title = item.title)
                // Type 0 rows are a child subject's title, and tapping one does nothing.
                0 -> Unit
                else -> startDetails(requireContext(), "2", item.jumpContentType, item.contentId, item.jumpUrl, item.contentTitle)
            }
        }
        view.findViewById<RecyclerView>(R.id.rvSubject).apply {
            layoutManager = LinearLayoutManager(context)
            // Inside apply, the bare name is the local adapter, because a local beats the
            // receiver's property; this. names the RecyclerView's own adapter.
            this.adapter = adapter
        }
    }

    /**
     * columnId reaches both content providers as the topic's subjectId, or as empty.
     */
    private class SubjectAdapter(columnId: String) : BaseProviderMultiAdapter<Record>() {
        init {
            addItemProvider(TitleProvider(TYPE_TITLE))
            // The same provider class serves the title row and the more row; only itemViewType
            // tells them apart.
            addItemProvider(TitleProvider(TYPE_MORE))
            addItemProvider(TopicContentImageProvider(TYPE_IMAGE, com.welmenia.media.style.R.layout.app_common_item_1_other_3, columnId))
            addItemProvider(TopicContentTextProvider(TYPE_TEXT, com.welmenia.media.style.R.layout.app_common_item_1_other_4, columnId))
        }

        override fun getItemType(data: List<Record>, position: Int): Int {
            val item = data[position]
            // The record's own type decides title and more rows first, whatever its picture, and
            // the rest split on contentImage. A record of type 2 with a contentImage becomes
            // TYPE_IMAGE (1); the same record with an empty or null one becomes TYPE_TEXT.
            return when {
                item.type == 0 -> TYPE_TITLE
                item.type == 3 -> TYPE_MORE
                !item.contentImage.isNullOrEmpty() -> TYPE_IMAGE
                else -> TYPE_TEXT
            }
        }
    }

    /** A child subject's title row, or its "more" row. */
    private class TitleProvider(override val itemViewType: Int) : BaseItemProvider<Record>() {
        override val layoutId: Int = R.layout.news_item_subject_title

        override fun convert(helper: BaseViewHolder, item: Record) {
            // The more row shows the fixed string, not the record's title.
            helper.setText(R.id.tvSubjectTitle, if (itemViewType == TYPE_MORE) context.getString(R.string.news_str_topic_more) else item.title)
        }
    }

    private companion object {
        /**
         * TYPE_TITLE and TYPE_MORE equal the record types 0 and 3 they stand for, while 1 and 2
         * are only view types.
         */
        const val TYPE_TITLE = 0
        const val TYPE_MORE = 3
        const val TYPE_IMAGE = 1
        const val TYPE_TEXT = 2
    }
}
