/*
 * Lists the media accounts of one type, the type id coming from the fragment's arguments. The
 * state layout's refresh callback asks the view model for the list. The view model answers through
 * one of three live data: a list shows the content and fills the adapter, empty shows the empty
 * state, and an error shows the error state. Tapping a row opens that account's home with its id
 * passed as "mediaId".
 */
package com.welmenia.media.news.ui.fragment

import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentMediaGroupListBinding
import com.welmenia.media.news.model.MediaChildModel
import com.welmenia.media.news.viewmodels.MediaViewModel
import com.welmenia.media.provider.news.startMediaPersonal

/** One page of the media accounts screen: the accounts of one type; a click opens the account's home. */
class MediaGroupListFragment : BaseFragment(R.layout.news_fragment_media_group_list) {

    private val binding: NewsFragmentMediaGroupListBinding by viewBinding()
    private val viewModel: MediaViewModel by viewModels()

    override fun init() {
        val adapter = object : BaseQuickAdapter<MediaChildModel, BaseViewHolder>(R.layout.news_item_media_group) {
            override fun convert(holder: BaseViewHolder, item: MediaChildModel) {
                holder.setText(R.id.tvName, item.institutionName)
                holder.setText(R.id.tvDescribe, item.remark)
                holder.getView<ImageView>(R.id.ivHead).loadImage(item.imageUrl, R.mipmap.pic_login_avatar_def, R.mipmap.pic_login_avatar_def)
            }
        }
        // The item is read by position at click time, so the id always matches the row as it is
        // currently listed.
        adapter.setOnItemClickListener { _, _, position ->
            startMediaPersonal { withString("mediaId", adapter.getItem(position).id) }
        }
        binding.recyclerView.adapter = adapter
        // Observing with the view's lifecycle owner stops delivery when the view is destroyed, so
        // a rebuilt view does not update a stale binding.
        viewModel.childData.observe(viewLifecycleOwner) {
            binding.stateLayout.showContent()
            adapter.setList(it)
        }
        viewModel.emptyLiveData.observe(viewLifecycleOwner) { binding.stateLayout.showEmpty() }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { binding.stateLayout.showError() }
        // The request runs only through the state layout's refresh callback. The type id is read
        // from the arguments each time and is null when the fragment was built without one.
        binding.stateLayout.onRefresh { viewModel.getMediaListChild(arguments?.getString(TYPE_ID)) }.showLoading()
    }

    companion object {
        private const val TYPE_ID = "typeId"

        fun create(typeId: String?) = MediaGroupListFragment().apply { arguments = bundleOf(TYPE_ID to typeId) }
    }
}
