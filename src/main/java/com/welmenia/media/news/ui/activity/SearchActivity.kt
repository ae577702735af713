/*
 * Runs the news search screen, which switches between a start page (hot words, recommended words
 * and search history) and a tabbed result page. Typed text goes into a state flow that is sampled
 * every 500 ms, and clearing the box returns to the start page. Taps on hot words, recommended
 * words or history entries, the search button and the keyboard's search action all end in
 * search(). search() picks the keyword, tracks it, saves it as history, and builds a new pager of
 * result fragments from the view model's tabs. Each fragment receives the keyword and the
 * title-or-body target type chosen in a popup.
 */
package com.welmenia.media.news.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.lxj.xpopup.kotlin.DialogEngine
import com.lxj.xpopup.kotlin.PopupType
import com.welmenia.media.extensions.hideSoftInput
import com.welmenia.media.extensions.onBack
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.global.Configuration
import com.welmenia.media.network.state.UiState
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivitySearchBinding
import com.welmenia.media.news.ui.adapter.SearchHotAdapter
import com.welmenia.media.news.ui.adapter.SearchRecommendAdapter
import com.welmenia.media.news.ui.adapter.SearchRecordAdapter
import com.welmenia.media.news.utils.createSearchFragment
import com.welmenia.media.news.utils.getSearchTabName
import com.welmenia.media.news.viewmodels.SearchMainViewModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.databinding.PopupSearchTypeLayoutBinding
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.widget.decoration.SpaceItemDecoration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch

/**
 * Opt-in is needed because Flow.sample, used on the input state below, is a FlowPreview API.
 */
@OptIn(kotlinx.coroutines.FlowPreview::class)
class SearchActivity : BaseActivity(R.layout.news_activity_search) {

    private val binding: NewsActivitySearchBinding by viewBinding()

    /**
     * Exposed as a plain Java field. onCreate reads it for the focus decision and the hint, while
     * search() reads it again each time as the fallback keyword when the input is empty.
     */
    @JvmField
    var carryHotWord: String? = null

    /**
     * Last accepted keyword. The pager's createFragment reads it when each fragment is created,
     * not when the adapter is built, so it must already be set before the adapter is attached.
     */
    private var keyword: String? = null

    private val viewModel by viewModels<SearchMainViewModel>()

    /**
     * Holds the current input text. As a StateFlow it ignores repeated equal values, so only real
     * changes reach the sampler.
     */
    private val _etState = MutableStateFlow("")

    private val hotAdapter = SearchHotAdapter()
    private val recommendWordAdapter = SearchRecommendAdapter()
    private val recordAdapter = SearchRecordAdapter()

    /** 搜索目标类型控制栏可显示 */
    private var isSearchTargetTypeEnable = true

    /* 1 标题*/
    /* 2 正文*/
    private var mSearchTargetType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)

        // 点进来的时候是搜索框，就弹起键盘
        if (carryHotWord.isNullOrEmpty()) {
            // Focus goes to the input only when no word was carried in. With a carried word, the
            // input stays unfocused and shows that word as its hint.
            binding.input.requestFocus()
        }
        binding.back.throttleClick { onBack() }
        binding.search.throttleClick { search() }
        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // A null Editable is turned into an empty string, so the collector below also
                // treats it as a cleared box.
                _etState.value = s?.toString().orEmpty()
            }
        })
        // 设置搜索按钮（软键盘回车键）点击监听
        binding.input.setOnEditorActionListener { v, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                // Runs the search and then hides the keyboard, even when search() returns early
                // because no keyword is available. Returning true consumes the action.
                EditorInfo.IME_ACTION_SEARCH -> {
                    search().also { hideSoftInput(v) }
                    true
                }
                else -> false
            }
        }

        if (!carryHotWord.isNullOrEmpty()) {
            // Only shown as a hint, not as text. search() uses it when the user submits an empty
            // box.
            binding.input.hint = carryHotWord
        }

        lifecycleScope.launch {
            // sample only passes the newest text seen in each 500 ms window. Clearing the box
            // therefore returns to the start page within about half a second. Non-empty text never
            // opens results here; only search() does that.
            _etState.sample(500)
                .collectLatest { content ->
                    // 输入框清空后回到搜索首页
                    if (content.isEmpty()) {
                        isShowSearchResult(false)
                    }
                }
        }

        isShowSearchResult(false)
        // The requests fire before initView registers observers. LiveData hands its latest value
        // to an observer once it becomes active, so the results are not lost.
        viewModel.getHotWords()
        viewModel.getRecommendWords(this)
        viewModel.getRecords()
        initView()
    }

    /**
     * The start page and the result page are always shown one at a time: exactly one of the two
     * roots is visible.
     */
    private fun isShowSearchResult(isShow: Boolean) {
        binding.apply {
            lastSearchRoot.isVisible = !isShow
            searchListRoot.isVisible = isShow
        }
    }

    private fun initView() {
        // Called before any search, while isSearchTargetTypeEnable still has its initial true
        // value.
        showSearchTargetType()

        // 热搜
        binding.hotRecyclerView.adapter = hotAdapter
        binding.hotRecyclerView.addItemDecoration(
            SpaceItemDecoration(
                2,
                SizeUtils.dp2px(16f),
                0,
                false
            )
        )
        // Any state other than Success, such as a failure, clears the list instead of keeping
        // older words.
        viewModel.hotWordLiveData.observe(this) {
            if (it is UiState.Success) {
                hotAdapter.setList(it.model)
            } else {
                hotAdapter.setList(emptyList())
            }
        }
        // The tapped word is put into the input before search(), because search() rereads the
        // input text to decide the keyword.
        hotAdapter.setOnItemClickListener { _, _, pos ->
            hotAdapter.getItemOrNull(pos)?.let { hotWord ->
                keyword = hotWord
                binding.input.setText(keyword)
                search()
            }
        }

        // 推荐搜索词
        binding.recommendWordRecyclerView.adapter = recommendWordAdapter
        binding.recommendWordRecyclerView.addItemDecoration(
            SpaceItemDecoration(
                2,
                SizeUtils.dp2px(16f),
                0,
                false
            )
        )
        // On any non-Success state, the whole recommend section is hidden, including its title and
        // divider, not just the list.
        viewModel.recommendWordLiveData.observe(this) {
            if (it is UiState.Success) {
                binding.recommendTitleView.isVisible = true
                binding.recommendWordRecyclerView.isVisible = true
                binding.divider2.isVisible = true
                recommendWordAdapter.setList(it.model)
            } else {
                binding.recommendTitleView.isVisible = false
                binding.recommendWordRecyclerView.isVisible = false
                binding.divider2.isVisible = false
                recommendWordAdapter.setList(emptyList())
            }
        }
        recommendWordAdapter.setOnItemClickListener { _, _, pos ->
            recommendWordAdapter.getItemOrNull(pos)?.let { word ->
                keyword = word
                binding.input.setText(keyword)
                search()
            }
        }

        // 历史搜索
        val flexboxLayoutManager = FlexboxLayoutManager(this).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
            alignItems = AlignItems.STRETCH
        }
        // Flexbox lays the history entries out in rows from the start edge and wraps them to new
        // lines as needed.
        binding.recordRecyclerView.layoutManager = flexboxLayoutManager
        binding.recordRecyclerView.adapter = recordAdapter
        viewModel.recordsLiveData.observe(this) {
            if (it is UiState.Success) {
                recordAdapter.submitList(it.model)
            } else {
                recordAdapter.submitList(emptyList())
            }
        }
        recordAdapter.setOnDebouncedItemClick { _, _, pos ->
            recordAdapter.getItem(pos)?.let { record ->
                keyword = record
                binding.input.setText(keyword)
                search()
            }
        }
        // The toast appears right after deleteAllRecords is called. It does not wait for any
        // result from the view model.
        binding.deleteRecordView.throttleClick {
            DialogManager.showMessageDialog(context = this@SearchActivity,
                message = R.string.news_str_search_delete_tip.toText(),
                okButtonClickListener = {
                    viewModel.deleteAllRecords(this@SearchActivity)
                    showToast("清除历史成功")
                })
        }
    }

    /**
     * 进行搜索
     *
     * 若点击搜索的时候搜索框内容为空，则以默认的作为内容进行搜索
     */
    private fun search() {
        // Keyword choice: typed text wins. With "" typed and carryHotWord "news", the keyword
        // becomes "news" and is written into the box. With "" typed and no carried word, the
        // method returns below without changing the page.
        var searchKeyword = binding.input.text?.toString()
        if (searchKeyword.isNullOrEmpty() && !carryHotWord.isNullOrEmpty()) {
            // 搜索框显示的是默认的
            keyword = carryHotWord
            // Writing the carried word into the box fires the text watcher with non-empty text, so
            // the sampler does not switch back to the start page.
            binding.input.setText(carryHotWord)
            searchKeyword = carryHotWord
        } else {
            keyword = searchKeyword
        }
        val resultKeyword = keyword
        if (resultKeyword.isNullOrEmpty()) {
            return
        }
        // 热词搜索关键字收集
        TrackerManager.getInstance().trackerSearch(searchKeyword.orEmpty())
        StatisticsManager.getInstance().trackerClick("搜索", keyword = searchKeyword)

        // 历史记录
        MMKVTenantOwner.setSearchRecords(mutableListOf(resultKeyword))
        // The switch happens only after the keyword has been tracked and stored. An empty keyword
        // never reaches this point.
        isShowSearchResult(true)

        viewModel.searchTab.let { searchTab ->
            if (searchTab.size > 1) {
                // Keeps every other tab alive. For example, 3 tabs give a limit of 2, so all three
                // fragments stay created. With a single tab, the tab bar and its divider are
                // hidden instead.
                binding.viewPager.offscreenPageLimit = searchTab.size - 1
                binding.tabLayout.isVisible = true
                binding.tabLayoutDivider.isVisible = true
            } else {
                binding.tabLayout.isVisible = false
                binding.tabLayoutDivider.isVisible = false
            }
            // A new adapter is attached on every search, so all fragments are rebuilt with the
            // current keyword and mSearchTargetType. Changing the target type in the popup
            // therefore only takes effect on the next search.
            binding.viewPager.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int = searchTab.size

                override fun createFragment(position: Int): Fragment =
                    searchTab[position].createSearchFragment(keyword.orEmpty(), mSearchTargetType)
            }
            // Titles come from searchTab in the same order that createFragment uses, so each tab
            // title matches its page.
            binding.tabLayout.setViewPager(binding.viewPager, searchTab.map { item -> item.getSearchTabName() }.toTypedArray())
            binding.tabLayout.setIndicatorColor(SkinTheme.colorPrimary())
            binding.tabLayout.setTextSelectColor(SkinTheme.colorPrimary())
            binding.tabLayout.setOnPageChangeListener { pos ->
                searchTab.getOrNull(pos)?.type.let {
                    // Only tab types 0 and 1 allow the target-type bar. Other types, and a
                    // position outside searchTab (a null type), hide it.
                    isSearchTargetTypeEnable = it == 0 || it == 1
                    showSearchTargetType()
                }
            }
        }
    }

    /**
     * 显示搜索目标类型控制栏
     */
    private fun showSearchTargetType() {
        // The bar needs both the global text-search switch and a tab that allows it. If either is
        // off, the label and its line are hidden.
        if (Configuration.getInstance().isTextSearchingSwitch() && isSearchTargetTypeEnable) {
            binding.tvTitle.isVisible = true
            binding.titleLine.isVisible = true
            setSearchTypeText()
            binding.tvTitle.throttleClick {
                DialogEngine<PopupSearchTypeLayoutBinding>(this@SearchActivity)
                    .setPopupType(PopupType.ATTACH)
                    .setTargetView(it) // 依赖定位的View
                    .setViewBinding(PopupSearchTypeLayoutBinding::inflate)
                    .setOnCreateListener { popupBinding, popupView ->
                        popupBinding?.tvSearchContent?.throttleClick {
                            // Picking body (2) or title (1) only updates the label and closes the
                            // popup. No new search is started here.
                            mSearchTargetType = 2
                            setSearchTypeText()
                            popupView.dismiss()
                        }
                        popupBinding?.tvSearchTitle?.throttleClick {
                            mSearchTargetType = 1
                            setSearchTypeText()
                            popupView.dismiss()
                        }
                    }
                    .isLightStatusBar(true)
                    .hasShadowBg(false).show()
            }
        } else {
            binding.tvTitle.isVisible = false
            binding.titleLine.isVisible = false
        }
    }

    /**
     * 设置搜索目标类型
     */
    private fun setSearchTypeText() {
        // Any value other than 2 shows the title label, so the initial value 1 shows the title
        // label.
        binding.tvTitle.text = if (mSearchTargetType == 2) {
            getString(R.string.str_news_search_content)
        } else {
            getString(R.string.str_news_search_title)
        }
    }

}
