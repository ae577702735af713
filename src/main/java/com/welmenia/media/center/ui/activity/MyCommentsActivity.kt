/*
 * Shows a paged list of the user's comments with pull-to-refresh, load-more and an edit mode for
 * selecting and deleting them. All data arrives from the view model through LiveData observers
 * registered in onCreate, and each observer updates the adapter, the state layout and the refresh
 * layout. The title bar's right button toggles isEditStatus, which is copied into every item's
 * isEdit and decides whether the bottom bar shows. Item checkboxes report back through the adapter
 * callback, and the delete button is enabled only while some item is checked. After any change to
 * the list, the edit button, bottom bar and edit flags are recomputed to match the current items.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterActivityMyCommentsBinding
import com.welmenia.media.center.ui.adapter.MyCommentAdapter
import com.welmenia.media.center.viewmodels.MyCommentViewModel
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.divider
import com.welmenia.media.style.extensions.viewBinding
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist

@PageTypeWhitelist
@PageWhitelist
class MyCommentsActivity : BaseActivity(R.layout.center_activity_my_comments) {
    /**
     * Mirrored into each item by updateItemEdit and read by showBottom for the bottom bar's
     * visibility.
     */
    private var isEditStatus: Boolean = false//是否编辑状态
    var jumpTitle: String? = null
    private val binding by viewBinding(CenterActivityMyCommentsBinding::inflate)
    private val viewModel by viewModels<MyCommentViewModel>()
    /**
     * The adapter reports each checkbox change with its position so selection state lives on the
     * item models.
     */
    private var mAdapter = MyCommentAdapter { isChecked, position -> updateItemChecked(isChecked, position) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        // jumpTitle is read only here, so a value set after onCreate does not change the title.
        setTitleCompat(binding.titleBar,null,jumpTitle)
        binding.titleBar.setRightTitle(R.string.center_edit)
        // The adapter is still empty at this point, so the edit button starts greyed out with no
        // listener and the bottom bar hidden.
        showEditButton()
        showBottom()
        /*状态布局*/
        binding.stateLayout.onRefresh {
            /*重试加载数据*/
            viewModel.refresh()
        }.showLoading()
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }
        /*下拉刷新操作*/
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        /*加载更多操作*/
        binding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadMore()
        }
        viewModel.refreshCompleteLiveData.observe(this) {
            /*刷新动画*/
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
        viewModel.loadMoreCompleteLiveData.observe(this) { enableLoadMore ->
            binding.refreshLayout.setEnableLoadMore(enableLoadMore)
        }
        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.divider { }
        binding.recycleView.adapter = mAdapter
        viewModel.resultLiveData.observe(this) { model ->
            binding.stateLayout.showContent()
            // Page 1 replaces the list; later pages append, with null records treated as an empty
            // page.
            if (model.current == 1) {
                mAdapter.setList(model.records)
            } else {
                mAdapter.addData(model.records ?: emptyList())
            }
            showEditButton()
            showBottom()
            // Newly loaded items get the current edit flag, so an appended page shows checkboxes
            // while edit mode is on.
            updateItemEdit()
        }
        binding.tvDelete.throttleClick {
            val ids = mAdapter.data.filter { it.isChecked }.map { it.id }
            // Nothing is sent when no item is checked.
            if (ids.isNotEmpty()) {
                viewModel.deleteMyComment(this@MyCommentsActivity, ids)
            }
        }
        viewModel.deleteLiveData.observe(this) { deleteIds ->
            mAdapter.data.removeAll { deleteItem ->
                deleteIds.any {
                    it == deleteItem.id
                }
            }
            mAdapter.notifyDataSetChanged()
            binding.stateLayout.post {
                showEditButton()
                if (mAdapter.itemCount > 0) {
                    showBottom()
                } else {
                    binding.stateLayout.showEmpty()
                    binding.liBottom.visibility = View.GONE
                    binding.titleBar.setRightTitle(R.string.center_edit)
                    isEditStatus = false
                }
            }
        }
        binding.tvClearAll.throttleClick {
            val ids = mAdapter.data.map { it.id }
            // The ids only guard against an empty list; clearMyComment itself takes no ids.
            if (ids.isNotEmpty()) {
                viewModel.clearMyComment(this@MyCommentsActivity)
            }
        }
        viewModel.clearAllLiveData.observe(this) {
            mAdapter.setList(emptyList())
            binding.stateLayout.post {
                binding.stateLayout.showEmpty()
                binding.titleBar.setRightTitle(R.string.center_edit)
                isEditStatus = false
                showEditButton()
                binding.liBottom.visibility = View.GONE
            }
        }
    }

    /**
     * 显示编辑按钮
     */
    private fun showEditButton() {
        // The edit button is clickable only while at least one item is present.
        if (mAdapter.itemCount > 0) {
            binding.titleBar.setRightColor(R.color.app_main_text_color_90.toColorInt())
            binding.titleBar.setOnRightListener(mEditViewClickListener)
        } else {
            binding.titleBar.setRightColor(R.color.app_main_text_color_40.toColorInt())
            binding.titleBar.setOnRightListener(null)
        }
    }

    /**
     * 更新item选择状态
     */
    fun updateItemChecked(isChecked: Boolean, position: Int) {
        // Only the model at the given index is updated; a position outside the list changes
        // nothing but is still passed to notifyItemChanged.
        mAdapter.data.forEachIndexed { index, model ->
            if (index == position) {
                model.isChecked = isChecked
            }
        }
        mAdapter.notifyItemChanged(position)
        binding.recycleView.post {
            showBottom()
        }
    }

    private fun clearItemChecked() {
        // Leaving edit mode drops all selections, so re-entering starts with nothing checked.
        mAdapter.data.forEach {
            it.isChecked = false
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun updateItemEdit() {
        mAdapter.data.forEach {
            it.isEdit = isEditStatus
        }
        mAdapter.notifyDataSetChanged()
    }

    /**展示底部栏*/
    private fun showBottom() {
        binding.liBottom.visibility = if (isEditStatus) View.VISIBLE else View.GONE
        // For example, two checked items give an enabled, darker delete button; none gives a
        // disabled, lighter one.
        if (mAdapter.data.any { it.isChecked }) {
            binding.tvDelete.setTextColor(R.color.app_main_text_color_90.toColorInt())
            binding.tvDelete.isEnabled = true
        } else {
            binding.tvDelete.setTextColor(R.color.app_main_text_color_40.toColorInt())
            binding.tvDelete.isEnabled = false
        }
    }

    private val mEditViewClickListener = View.OnClickListener {
        // Leaving edit mode hides the bottom bar before the checks are cleared, so the delete
        // button state is not refreshed here.
        if (isEditStatus) {
            binding.titleBar.setRightTitle(R.string.center_edit)
            isEditStatus = false
            updateItemEdit()
            showBottom()
            clearItemChecked()
        } else {
            binding.titleBar.setRightTitle(R.string.cancel)
            isEditStatus = true
            updateItemEdit()
            showBottom()
        }
    }
}
