/*
 * Builds the personal center screen from CenterViewModel LiveData: a header with the user's name,
 * avatar, points and top icons, a row of shortcut views, and a list of function entries. init
 * registers every observer and click handler once. onResume and the state layout's refresh then
 * request the mine page and user data, and the observers fill the views when results arrive. Each
 * intro emission builds a new adapter, sets which shortcuts are visible, and re-attaches the click
 * handlers. isHavInform links the unread-count observer, the logged-out reset and tintTopIcon, and
 * the RefreshLayoutMediator callback switches tintTopIcon between its dark and light icon sets.
 */
package com.welmenia.media.center.ui.fragment

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PhoneUtils
import com.welmenia.media.background.drawable.DrawableCreator
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterFragmentMainBinding
import com.welmenia.media.center.model.PersonalCenterModel
import com.welmenia.media.center.showDebugDialog
import com.welmenia.media.center.ui.adapter.MainListAdapter
import com.welmenia.media.center.utils.getDisplayListEntry
import com.welmenia.media.center.utils.getPersonalModelByTag
import com.welmenia.media.center.utils.setItemVisible
import com.welmenia.media.center.viewmodels.CenterViewModel
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.setSystemPadding
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.provider.center.startCenterAppointment
import com.welmenia.media.provider.center.startCenterCollect
import com.welmenia.media.provider.center.startCenterHelp
import com.welmenia.media.provider.center.startCenterHistory
import com.welmenia.media.provider.center.startCenterSettings
import com.welmenia.media.provider.center.startMessageCenter
import com.welmenia.media.provider.center.startMyComments
import com.welmenia.media.provider.mall.startMallMain
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.divider
import com.welmenia.media.style.extensions.imageTintListCompat
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.RefreshLayoutMediator
import com.welmenia.media.utils.UserSaved

/**首页-个人中心*/
@PageTypeWhitelist
@ColumnWhitelist
class CenterFragment : BaseFragment(R.layout.center_fragment_main) {
    private val binding: CenterFragmentMainBinding by viewBinding()

    /**
     * Set to true only when messageCountLiveData emits a count above zero, and reset to false on
     * the logged-out path. tintTopIcon reads it to choose the inform icon variant, so any change
     * must be followed by a tintTopIcon call.
     */
    private var isHavInform: Boolean = false

    private val viewModel: CenterViewModel by viewModels()

    /**
     * Null until the first intro emission, then replaced by a new instance on every emission, so
     * calls made through ?. before that point do nothing.
     */
    var mAdapter: MainListAdapter? = null

    /**
     * Read once, on first access. The default of 1 applies only when arguments is null; a bundle
     * without the key gives getInt's 0. Only the value 2 shows the back button and enables the
     * title bar compat calls in immersive.
     */
    private val returnType by lazy {
        arguments?.getInt("center_open_type") ?: 1
    }

    /**
     * The refresh callback repeats the same two calls that onResume makes. Observers are
     * registered here before any result is delivered to them, and the loading state is shown until
     * error, empty or intro data switches the state layout.
     */
    override fun init() {
        binding.toolbar.setSystemPadding()
        binding.stateLayout.onRefresh {
            viewModel.getMinePage()
            updateUserInfo()
        }.showLoading()
        showIntroInfo()
        showUserInfo()
        initClicks()
        immersive()
    }

    /**
     * Reloads on every resume, so a login or logout made on another screen shows up when the user
     * returns.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getMinePage()
        updateUserInfo()
    }

    /**
     * When logged out, the header is reset locally with no request, and the icons are retinted
     * because isHavInform was cleared. When logged in, three requests are made, and their results
     * reach the observers in showUserInfo. The title bar name and avatar are not reset on the
     * logged-out path.
     */
    private fun updateUserInfo() {
        if (UserSaved.isLogin().not()) {
            binding.tvUserName.text = toText(R.string.center_login_register_hint)
            binding.ivAvatar.loadImage(R.mipmap.pic_login_avatar_def)
            binding.tvCurrentIntegral.isVisible = false
            binding.tvAttribution.isVisible = false
            isHavInform = false
            tintTopIcon()
        } else {
            viewModel.getUserInfo()
            viewModel.getMessageUnreadCount()
            viewModel.updateMyIntegral()
        }
    }

    private fun showUserInfo() {
        // The observer ignores the emitted value and reads the nickname, avatar and attribution
        // from UserSaved, so it shows whatever UserSaved holds when the emission arrives.
        viewModel.userInfoLiveData.observe(viewLifecycleOwner) {
            binding.tvUserName.text = UserSaved.getNickName()
            binding.titleView.text = UserSaved.getNickName()
            // Only a non-empty avatar is loaded remotely, with the default image as both
            // placeholder and error image. Otherwise both avatar views show the default image.
            if (!UserSaved.getAvatarOrNull().isNullOrEmpty()) {
                binding.ivAvatar.loadImage(
                    UserSaved.getAvatar(),
                    R.mipmap.pic_login_avatar_def,
                    R.mipmap.pic_login_avatar_def
                )
                binding.titleBarHeader.loadImage(
                    UserSaved.getAvatar(),
                    R.mipmap.pic_login_avatar_def,
                    R.mipmap.pic_login_avatar_def
                )
            } else {
                binding.ivAvatar.loadImage(R.mipmap.pic_login_avatar_def)
                binding.titleBarHeader.loadImage(R.mipmap.pic_login_avatar_def)
            }
            binding.tvAttribution.isVisible = true
            // The attribution is appended to "IP" with no separator. For example, a value of
            // "Sichuan" gives "IPSichuan".
            binding.tvAttribution.text="IP"+UserSaved.getAttribution()
        }

        viewModel.myIntegralLiveData.observe(viewLifecycleOwner) {
            // The label, the value and ">·" are joined directly. For example, a value of 120 shows
            // the label followed by "120>·".
            binding.tvCurrentIntegral.text = toText(R.string.center_current_score) + it + ">·"
        }

        viewModel.messageCountLiveData.observe(viewLifecycleOwner) {
            // Any count above zero marks unread messages, and zero clears the mark. The icons are
            // retinted right away to show the change.
            isHavInform = it > 0
            tintTopIcon()
        }
    }

    private fun showIntroInfo() {
        // Both the error and empty observers ignore their payloads and only switch the state
        // layout.
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showError()
        }
        viewModel.emptyLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showEmpty()
        }
        viewModel.introLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showContent()
            // A new adapter is built with the intro's phone on every emission. This is why
            // initAdapterClicks runs again at the end of this block, to attach the item listener
            // to the new instance.
            mAdapter = MainListAdapter(it.phone)
            binding.recycleView.adapter = mAdapter
            // The divider and the rounded white background are applied on every emission, not only
            // the first.
            binding.recycleView.divider {
                setDrawable(R.drawable.divider_line_bg)
                setMargin(8, 8)
            }
            binding.recycleView.background = DrawableCreator.Builder().apply {
                setSolidColor(Color.WHITE)
                setCornersRadius(6f.dp2px())
            }.build()
            // Each shortcut view is paired with one function code from personalFunctionList. PF14
            // passes an extra true, and PF17 passes the current login state with isSetText set to
            // false.
            it.personalFunctionList.setItemVisible(
                "PF01",
                binding.tvAppointment
            )
            it.personalFunctionList.setItemVisible(
                "PF02",
                binding.tvFavorites
            )
            it.personalFunctionList.setItemVisible(
                "PF03",
                binding.tvComment
            )
            it.personalFunctionList.setItemVisible(
                "PF04",
                binding.tvHistory
            )
            it.personalFunctionList.setItemVisible(
                "PF14",
                binding.ivInform, true
            )
            it.personalFunctionList.setItemVisible(
                "PF13",
                binding.btnIntegral
            )
            it.personalFunctionList.setItemVisible(
                "PF15",
                binding.btnEarnIntegral
            )
            it.personalFunctionList.setItemVisible(
                "PF16",
                binding.ivSign
            )
            it.personalFunctionList.setItemVisible(
                "PF17",
                binding.tvCurrentIntegral, isLogin = UserSaved.isLogin(), isSetText = false
            )
            // The list receives the entries from getDisplayListEntry. The header shortcuts above
            // are handled separately through setItemVisible.
            mAdapter?.setList(it.personalFunctionList.getDisplayListEntry())
            initAdapterClicks()
        }
    }

    /**
     * Must run after mAdapter is assigned, because the item listener is set on whatever adapter
     * exists at that moment. The view click handlers are simply replaced each time this runs.
     */
    private fun initAdapterClicks() {
        binding.tvAppointment.throttleClick {
            // The model is taken from the clicked view through getPersonalModelByTag before
            // withLogin runs. Its introName, which may be null, is passed on as jumpTitle.
            val personalCenterModel = it.getPersonalModelByTag()
            requireActivity().withLogin {
                startCenterAppointment {
                    withString("jumpTitle", personalCenterModel?.introName)
                }
            }
        }
        binding.tvFavorites.throttleClick {
            val personalCenterModel = it.getPersonalModelByTag()
            requireActivity().withLogin {
                startCenterCollect {
                    withString("jumpTitle", personalCenterModel?.introName)
                }
            }
        }
        binding.tvComment.throttleClick {
            val personalCenterModel = it.getPersonalModelByTag()
            requireActivity().withLogin {
                startMyComments {
                    withString("jumpTitle", personalCenterModel?.introName)
                }
            }
        }
        binding.tvHistory.throttleClick {
            val personalCenterModel = it.getPersonalModelByTag()
            requireActivity().withLogin {
                startCenterHistory {
                    withString("jumpTitle", personalCenterModel?.introName)
                }
            }
        }
        binding.ivInform.throttleClick {
            val personalCenterModel = it.getPersonalModelByTag()
            requireActivity().withLogin {
                startMessageCenter {
                    withString("jumpTitle", personalCenterModel?.introName)
                }
            }
        }
        binding.btnIntegral.throttleClick {
            val personalCenterModel = it.getPersonalModelByTag()
            requireActivity().withLogin {
                startMallMain {
                    withString("jumpTitle", personalCenterModel?.introName)
                    // Besides the title, the mall screen receives the fixed contentType 1000.
                    withInt("contentType", 1000)
                }
            }
        }
        // Unlike most shortcuts, this one is not wrapped in withLogin and passes no title.
        binding.btnEarnIntegral.throttleClick {
            startDetails(requireContext(), "5", "7")
        }
        // The sign and points shortcuts are also not wrapped in withLogin, but they do pass
        // introName as the title.
        binding.ivSign.throttleClick {
            val personalCenterModel = it.getPersonalModelByTag()
            startDetails(requireContext(), "5", "9", title = personalCenterModel?.introName)
        }
        binding.tvCurrentIntegral.throttleClick {
            val personalCenterModel = it.getPersonalModelByTag()
            startDetails(requireContext(), "5", "10", title = personalCenterModel?.introName)
        }
        // getItemOrNull returns null for a position out of range, and the cast keeps it nullable.
        // A null model or an unmatched code does nothing. PF09 is the only list branch that opens
        // a screen without withLogin.
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val personalCenterModel =
                adapter.getItemOrNull(position) as PersonalCenterModel?
            when (personalCenterModel?.code) {
                "PF06" -> {
                    requireActivity().withLogin {
                        actionPf06(personalCenterModel)
                    }
                }
                "PF05" -> {
                    requireActivity().withLogin {
                        actionPf05(personalCenterModel)
                    }
                }
                "PF08" -> {
                    // Acts only when the adapter's telephone is non-empty. The dialog offers that
                    // single number, and choosing it dials the text that was picked. The tracking
                    // event fires when the dialog opens, whether or not the user dials.
                    if (!mAdapter?.telephone.isNullOrEmpty()) {
                        DialogManager.showBottomDialog(
                            requireActivity(),
                            arrayOf(mAdapter?.telephone ?: ""), SkinTheme.colorPrimary()
                        ) { _, text ->
                            PhoneUtils.dial(text)
                        }
                        TrackerManager.getInstance()
                            .trackerStartPageVisitEvent(
                                personalCenterModel?.id,
                                personalCenterModel?.introName
                            )
                    }
                }
                "PF09" -> {
                    startCenterHelp {
                        withString("jumpTitle", personalCenterModel?.introName)
                    }
                }
                "PF10" -> {
                    requireActivity().withLogin {
                        actionPf10(personalCenterModel)
                    }
                }
                "PF11" -> {
                    requireActivity().withLogin {
                        actionPf11(personalCenterModel)
                    }
                }
                "PF12" -> {
                    requireActivity().withLogin {
                        actionPf12(personalCenterModel)
                    }
                }
            }
        }
    }

    private fun initClicks() {
        // Tapping the header calls withLogin with no block, and only while logged out. A logged-in
        // tap does nothing.
        binding.loginRoot.throttleClick {
            if (!UserSaved.isLogin()) {
                requireActivity().withLogin()
            }
        }
        binding.ivSettings.throttleClick {
            startCenterSettings()
        }
        // The debug button is visible only in debug builds, but its click handler is registered in
        // every build.
        binding.btnAdb.isVisible = AppUtils.isAppDebug()
        binding.btnAdb.throttleClick {
            requireActivity().showDebugDialog()
        }
        // The back button appears only when returnType is 2, and it finishes the host activity.
        binding.ivBack.isVisible = returnType == 2
        binding.ivBack.throttleClick {
            requireActivity().finish()
        }
    }

    /**
     * Applies the skin's header background and text colors, then sets the initial icon tint, then
     * registers the mediator callback.
     */
    private fun immersive() {
        SkinTheme.setCenterTopBackground(binding.ivHeader)
        binding.tvUserName.setTextColor(SkinTheme.centerFontColor())
        binding.tvCurrentIntegral.setTextColor(SkinTheme.centerFontColor())
        binding.tvAttribution.setTextColor(SkinTheme.centerFontColor())
        binding.btnIntegral.setTextColor(SkinTheme.centerFontColor())
        binding.btnEarnIntegral.setTextColor(SkinTheme.centerFontColor())
        tintTopIcon()
        RefreshLayoutMediator(
            binding.refreshLayout,
            binding.scrollView,
            binding.ivHeader,
            binding.toolbar,
            binding.titleRoot,
            ContextCompat.getColor(requireContext(), R.color.white),
        ).stretching {
            // When the flag is true, the icons follow the theme. When it is false, the dark set is
            // forced. With returnType 2, the title bar compat call also gets true as its second
            // argument in the false case. btnEarnIntegral is shown only while the flag is true.
            if (it) {
                if (returnType == 2) {
                    showTitleBarTransparentCompat(null)
                }
                tintTopIcon()
            } else {
                if (returnType == 2) {
                    showTitleBarTransparentCompat(null, true)
                }
                tintTopIcon(true)
            }
            //btnEarnIntegral
            binding.btnEarnIntegral.isVisible = it
        }
        // These are the starting values: the title root is fully transparent and the toolbar has
        // no background color.
        binding.titleRoot.alpha = 0f
        binding.toolbar.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * The dark set is used when isDark is passed or when SkinTheme reports a dark center
     * background, so a default call still picks dark icons under a dark theme. For example, with
     * isDark false, a light theme and isHavInform true, the inform icon becomes
     * icon_mine_inform_have.
     */
    private fun tintTopIcon(isDark: Boolean = false) {
        if (isDark || SkinTheme.isCenterBackgroundDarkMode()) {
            binding.ivSettings.setImageResource(R.mipmap.icon_mine_site_black)
            binding.ivInform.setImageResource(if (isHavInform) R.mipmap.icon_mine_inform_black_have else R.mipmap.icon_mine_inform_black_no)
            binding.ivBack.setImageResource(R.mipmap.icon_com_return_back_24)
            binding.ivSign.setImageResource(R.mipmap.icon_mine_sign_dark)
            binding.btnAdb.imageTintListCompat(R.color.color_line_black.toColorInt())
            binding.btnEarnIntegral.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.icon_mine_earn_integral_dark.toDrawable(),
                null,
                null,
                null
            )
        } else {
            binding.ivSettings.setImageResource(R.mipmap.icon_mine_site)
            binding.ivInform.setImageResource(if (isHavInform) R.mipmap.icon_mine_inform_have else R.mipmap.icon_mine_inform_no)
            binding.ivBack.setImageResource(R.mipmap.icon_com_return_white_24)
            binding.ivSign.setImageResource(R.mipmap.icon_mine_sign)
            binding.btnAdb.imageTintListCompat(R.color.white.toColorInt())
            binding.btnEarnIntegral.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.mipmap.icon_mine_earn_integral.toDrawable(),
                null,
                null,
                null
            )
        }
    }
}
