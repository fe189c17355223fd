/*
 * Runs a month-paged calendar screen. It builds a paging calendar view that opens on today's
 * month, keeps a selected year, month and day, and shows that date's title, lunar text and a
 * back-to-today button. Page swipes, day taps, the today button and the month dialog each move the
 * view with setSelected or resetToToday, then call dealData, which stores the date and refreshes
 * the header. isClickOrDialog stays set while the month dialog is open, so page changes it causes
 * only update currentPosition. Below the calendar, getGamesList loads five items per page into a
 * list, using pageNum to decide between replacing and appending.
 */
package com.xy.calendar.weeks.ui.home

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import calendar.utils.LunarUtils
import helper.date.CalendarUtil
import calendar.week.core.ui.pager.adapter.PageChangeListener
import calendar.week.core.ui.pager.adapter.WeekPagerAdapter
import com.calendar.view.core.base.lunar.LunarConverter
import com.lunar.calendar.LunarHelper
import com.lunar.calendar.util.LunarTables
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.xy.calendar.weeks.R
import com.xy.calendar.weeks.adapter.WeekHomeGamesAdapter
import com.xy.calendar.weeks.api.JISU_URL
import com.xy.calendar.weeks.api.WeekRetrofitClient
import com.xy.calendar.weeks.bean.BrainsBean
import com.xy.calendar.weeks.calcore.weiget.WeekCalendarView
import com.xy.calendar.weeks.dialog.WeekCalendarSelectDialog
import com.xy.calendar.weeks.ui.base.WeekBaseFragment
import com.xy.calendar.weeks.util.CalendarUtils
import com.xy.calendar.weeks.util.DateUtil
import com.xy.calendar.weeks.util.DateUtils
import com.xy.calendar.weeks.util.StatusBarUtil
import com.xy.calendar.weeks.util.ToastUtils
import com.umeng.analytics.MobclickAgent
import com.xy.calendar.weeks.ui.mine.WeekProtectActivity
import java.net.UnknownHostException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import org.jetbrains.anko.startActivity
import common.ext.clickAction

class WeekCalendarFragment : WeekBaseFragment(), DialogInterface.OnDismissListener {

    private var calendarSelectDialog: WeekCalendarSelectDialog? = null
    /**
     * Set when the title is tapped and cleared only in onDismiss; while true, the pager listener
     * records the new page but does not pick a day.
     */
    private var isClickOrDialog = false

    /**
     * mYear, mMonth and mDay hold the last date passed to dealData; getLunarDate reads them, and
     * showDialog opens the dialog at them.
     */
    private var mYear = 0
    private var mMonth = 0
    private var mDay = 0
    private var pageNum = 1
    private var homeGamesAdapter: WeekHomeGamesAdapter? = null

    private var gamesJob: Job? = null
    /**
     * Items shown in the list: page 1 replaces this list and later pages append to it.
     */
    private var dataList: MutableList<BrainsBean>? = mutableListOf()
    override fun setLayoutResId(): Int {
        return R.layout.fragment_calendar
    }

    override fun initData() {
        getGamesList()


    }


    /**
     * Page index last seen by the pager listener; comparing a new position with it tells whether
     * the user moved back or forward.
     */
    private var currentPosition = -1
    override fun initView() {
        init()
    }

    /**
     * init is called from initView and again each time the fragment is shown, so this flag makes
     * view setup and listener registration happen once.
     */
    private var isInit = false
    /**
     * Today's date, indexed [0] year, [1] month, [2] day, taken once when the fragment is created
     * and used as the reference for every today check.
     */
    private val cDate = CalendarUtil.getToday()


    @SuppressLint("SetTextI18n")
    private fun init() {
        if (isInit) {
            return
        }
        isInit = true

        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_calendar_top))
        //状态栏黑色字体
        StatusBarUtil.darkMode(requireActivity(), true)

        val calendarView = requireView().findViewById<WeekCalendarView>(R.id.calendarView)
        //设置初始月份
        calendarView.initDate = LunarUtils.parseDate(cDate!![0].toString() + "." + cDate!![1])
        //设置默认选中日期
        var default: IntArray? = LunarUtils.parseDate(cDate!![0].toString() + "." + cDate!![1] + "." + cDate!![2])

        // If today lies outside the view's start and end dates, nothing is preselected.
        if (!calendarView.isInRange(default)) {
            default = null
        }
        calendarView.attrs.selectedDate = default
        //根据起止日期计算页数
        calendarView.pageCount = (calendarView.endDate[0] - calendarView.startDate[0]) * 12 + calendarView.endDate[1] - calendarView.startDate[1] + 1
        //设置适配器
        val adapter = WeekPagerAdapter(calendarView.pageCount)
        // pageCount above is one page per month, both ends inclusive: from January of year Y to
        // December of Y+1 gives 1*12 + 12 - 1 + 1 = 24 pages, and the adapter is sized to match.
        calendarView.calendarAdapter = adapter
        adapter.attrs = calendarView.attrs
        adapter.currentPosition = 0
        adapter.startDate = null
        calendarView.adapter = adapter


        //设置currentDate
        calendarView.currentPage = LunarUtils.computeIndex(calendarView.initDate[0], calendarView.initDate[1], calendarView.startDate[0], calendarView.startDate[1])
        //更新选中日期就更新tempDate
        if (calendarView.attrs.mode == 0) {
            // In mode 0 the selection is kept in tempDate as [page index counted from startDate,
            // day of month].
            val select = calendarView.attrs.selectedDate
            if (select != null) {
                calendarView.tempDate[0] = LunarUtils.computeIndex(select[0], select[1], calendarView.startDate[0], calendarView.startDate[1])
                calendarView.tempDate[1] = select[2]
            }
        }
        //mode为1时初始化选中集合
        if (calendarView.attrs.mode == 1) {
            // Mode 1 starts with empty selection collections.
            calendarView.selectedSet = HashSet()
            calendarView.selectedSparse = SparseArray()
        }


        //跳转到当前页
        calendarView.setCurrentPage(calendarView.currentPage, true)
        // Seeded with the opening page so the first swipe is compared against it.
        currentPosition = calendarView.currentPage

        calendarView.addOnPageChangeListener(PageChangeListener(calendarView))

        //监听日期改变



        requireView().findViewById<WeekCalendarView>(R.id.calendarView).apply {

            setOnPagerChangeListener { position, date ->
                Log.e("position", position.toString())
                // Page changes made by the dialog's setSelected or resetToToday land here; the day
                // chosen there is kept.
                if (isClickOrDialog) {
                    currentPosition = position
                    return@setOnPagerChangeListener
                }
                // currentPosition starts at the page opened on. When both positions are equal,
                // nothing happens.
                if (position < currentPosition) {
                    // Moving back from month M to M-1 selects the last day of M-1, and moving
                    // forward selects day 1, unless the new page is today's month, where today is
                    // selected (see setDateDefault).
                    setDateDefault(date[0], date[1], "past")
                } else if (position > currentPosition) {
                    setDateDefault(date[0], date[1], "future")
                }

                currentPosition = position
            }
            //监听日期点击
            setOnSingleChooseListener { view, obj ->

                clickAction(requireActivity()) {
                    // The view is moved to the tapped day first, then dealData updates the header
                    // for it.
                    requireView().findViewById<WeekCalendarView>(R.id.calendarView).setSelected(obj.date[0], obj.date[1], obj.date[2])

                    dealData(obj.date[0], obj.date[1], obj.date[2])
                }

            }
        }



        //跳转到今天
        requireView().findViewById<ImageView>(R.id.iv_today).setOnClickListener {
            requireView().findViewById<WeekCalendarView>(R.id.calendarView).resetToToday()

            // Passing today to dealData also hides iv_today, because the date now matches cDate.
            dealData(cDate!![0], cDate!![1], cDate!![2])
        }

        //顶部标题-点击弹出月份弹窗
        requireView().findViewById<TextView>(R.id.tv_title).setOnClickListener {
            clickAction(requireActivity()) {
                isClickOrDialog = true
                // The flag is set before the dialog opens so that page jumps from its selection
                // skip setDateDefault.
                showDialog()
            }

        }
        //setting
        requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            clickAction(requireActivity()) {
                MobclickAgent.onEvent(requireActivity(), "setting")

                requireActivity().startActivity<WeekProtectActivity>()
            }
        }


        // The first header fill uses today, so iv_today starts hidden.
        dealData(cDate!![0], cDate!![1], cDate!![2])





        //设置的rate的recyclerview
        requireView().findViewById<RecyclerView>(R.id.rcv_games).layoutManager = object : LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false) {
            // The list never scrolls itself, so further pages are only requested through the
            // refresh layout's load-more gesture.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }




        homeGamesAdapter = WeekHomeGamesAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_games).adapter = homeGamesAdapter

        //下拉加载刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

                clickAction(requireActivity()) {
                    // pageNum is the 1-based page number sent as pagenum. Each load-more request asks
                    // for the next page.
                    pageNum += 1
                    getGamesList()
                }
            }

            // A pull-to-refresh does not reset pageNum or request data.
            override fun onRefresh(refreshLayout: RefreshLayout) {

            }
        })


    }

    /**
     * Stores the date, shows iv_today unless year, month and day all equal cDate, sets the title
     * as year年month月, then calls getLunarDate, which reads the stored fields, so they must be set
     * first.
     */
    fun dealData(year: Int, month: Int, day: Int) {
        mYear = year
        mMonth = month
        mDay = day

        if (cDate!![0] == mYear) {
            if (cDate!![1] == mMonth) {
                if (cDate!![2] == mDay) {
                    requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<ImageView>(R.id.iv_today).visibility = View.VISIBLE
        }

        if (requireView().findViewById<TextView>(R.id.tv_title) == null) {
            return
        }
        requireView().findViewById<TextView>(R.id.tv_title).text = "${mYear}年${mMonth}月"


        getLunarDate()
    }

    private fun getLunarDate() {

        // The first two entries of the returned array are joined for tv_lunarDay.
        val lunar = LunarConverter.lunarDate(mYear, mMonth, mDay)


        if (requireView().findViewById<TextView>(R.id.tv_lunarDay) == null) {
            return
        }
        requireView().findViewById<TextView>(R.id.tv_lunarDay).text = lunar[0] + lunar[1]
        // The date string is built without zero padding, for example year-5-3, and parsed with the
        // pattern yyyy-MM-dd for LunarHelper.
        val date = DateUtil.strToDate(mYear.toString() + "-" + mMonth + "-" + mDay, "yyyy-MM-dd")


        val lunarHelper = LunarHelper(date)
        // The attributes line shows the helper's year and month, the day's stem and branch looked
        // up at index + 1 in LunarTables, and the weekday from DateUtils.
        requireView().findViewById<TextView>(R.id.tv_attributes).text = lunarHelper.year().toString() + "年" + " " + lunarHelper.month().toString() + "月" + " " + (
            LunarTables.STEMS[lunarHelper.dayStemIndex + 1] + LunarTables.BRANCHES[lunarHelper.dayBranchIndex + 1]
        ) + "日" + " " + DateUtils.getWeek(mYear, mMonth, mDay)


    }


    fun showDialog() {
        // The dialog opens at the stored date; getActivity()!! throws if the fragment is not
        // attached.
        calendarSelectDialog = WeekCalendarSelectDialog(getActivity()!!, mYear, mMonth, mDay)
        calendarSelectDialog?.setOnSelectButtonListener(object : WeekCalendarSelectDialog.OnSelectButtonListener {
            // A picked date moves the calendar view and then refreshes the header, in the same
            // order as a day tap.
            override fun toDate(year: Int, month: Int, day: Int) {
                requireView().findViewById<WeekCalendarView>(R.id.calendarView).setSelected(year, month, day)
                dealData(year, month, day)
            }

            override fun toDay() {
                requireView().findViewById<WeekCalendarView>(R.id.calendarView).resetToToday()
                dealData(cDate!![0], cDate!![1], cDate!![2])
            }

        })
        // The fragment is the dismiss listener, so closing the dialog by any path clears
        // isClickOrDialog.
        calendarSelectDialog?.setOnDismissListener(this)
        calendarSelectDialog?.show()


    }

    /**
     * Picks the day to select after a swipe lands on (year, month). Today's month selects today.
     * Otherwise "past" selects the month's last day from CalendarUtils and "future" selects day 1.
     * Any other value of from changes nothing. A month in another year is handled the same way as
     * a non-current month in this year.
     */
    private fun setDateDefault(year: Int, month: Int, from: String) {
        if (cDate!![0] == year) {
            if (cDate!![1] == month) {
                requireView().findViewById<WeekCalendarView>(R.id.calendarView).resetToToday()
                dealData(cDate!![0], cDate!![1], cDate!![2])
            } else {
                if (from == "past") {
                    requireView().findViewById<WeekCalendarView>(R.id.calendarView).setSelected(year, month, CalendarUtils.getLastDayOfMonth(year, month))
                    dealData(year, month, CalendarUtils.getLastDayOfMonth(year, month))
                } else if (from == "future") {
                    requireView().findViewById<WeekCalendarView>(R.id.calendarView).setSelected(year, month, 1)
                    dealData(year, month, 1)
                }

            }
        } else {
            if (from == "past") {
                requireView().findViewById<WeekCalendarView>(R.id.calendarView).setSelected(year, month, CalendarUtils.getLastDayOfMonth(year, month))
                dealData(year, month, CalendarUtils.getLastDayOfMonth(year, month))
            } else if (from == "future") {
                requireView().findViewById<WeekCalendarView>(R.id.calendarView).setSelected(year, month, 1)
                dealData(year, month, 1)
            }
        }
    }


    /**
     * Re-enables the pager listener's day selection once the month dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        isClickOrDialog = false


    }

    /***********************  下拉刷新  */
    fun getGamesList() {
        // The request is launched on the main dispatcher and its Job is kept so onDestroyView can
        // cancel it.
        gamesJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["appkey"] = "YOUR_APP_KEY"
                params["pagenum"] = pageNum
                // pagesize 5 matches the threshold used below to detect the last page.
                params["pagesize"] = 5
                val data = WeekRetrofitClient(JISU_URL).service
                    .getGamesList(params)


                // The refresh or load-more indicator is stopped before msg is checked, so it also
                // stops when msg is not "ok".
                if (pageNum == 1) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }

                // Only a response whose msg is "ok" changes the list. Fewer than 5 items means
                // there is no next page and load-more is turned off; for example, page 3 returning
                // 2 items disables it, while exactly 5 keeps it on.
                if (data.msg == "ok") {
                    if (data.result.list!!.size < 5) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
                    }
                    if (pageNum == 1) {
                        // On page 1 the returned list object itself becomes dataList, and later
                        // pages append into it before setList.
                        dataList = data.result.list
                        homeGamesAdapter?.setNewInstance(dataList)
                    } else {
                        dataList?.addAll(data.result.list!!)

                        homeGamesAdapter?.setList(dataList)
                    }
                    // After each successful response the child-click listener is registered again;
                    // taps on the view with id wave call addClick for that row.
                    homeGamesAdapter?.setOnItemChildClickListener { adapter, view, position ->
                        if (view.id == R.id.wave) {
                            homeGamesAdapter?.addClick(position)
                        }
                    }
                }

            } catch (e: Exception) {
                // Cancelled with the view (onDestroyView): it is gone, so nothing here runs.
                if (e is CancellationException) throw e
                // On failure the indicator is stopped just as on success, so a failed request does
                // not leave it spinning.
                if (pageNum == 1) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                }

                // Only host lookup, timeout and TLS handshake errors show a toast; other
                // exceptions end silently.
                if (e is UnknownHostException || e is SocketTimeoutException || e is SSLHandshakeException){
                    ToastUtils.showShort("请检查网络是否连接!")
                }
            }

        }

    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the most recently launched list request.
        gamesJob?.cancel()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the fragment again calls init, which returns at once after the first run.
        if (!hidden) {
            init()

        }
    }



}
