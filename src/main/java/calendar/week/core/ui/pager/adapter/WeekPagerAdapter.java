package calendar.week.core.ui.pager.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.xy.calendar.weeks.calcore.weiget.WeekMonthView;

import java.util.LinkedList;

import base.pager.widget.PagerAdapter;
import calendar.week.core.ui.pager.listener.PageItemListener;
import calendar.week.core.ui.pager.model.PageCache;

/**
 * 周历分页适配器
 */
public class WeekPagerAdapter extends PagerAdapter {
    /**
     * Fixed when the adapter is built; nothing in this class changes it.
     */
    public int pageCount;
    public int currentPosition;

    public PageCache pageCache;
    public LinkedList<WeekMonthView> recycledViews = new LinkedList<>();
    public SparseArray<WeekMonthView> activeViews = new SparseArray<>();
    public PageItemListener singleChooseListener;

    public WeekPagerAdapter(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Takes the page view out of the container and keeps it in the recycled pool. The object must
     * be a WeekMonthView, or the cast throws.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        WeekMonthView monthView = (WeekMonthView) object;
        container.removeView(monthView);
        // 回收视图
        recycledViews.addLast(monthView);
        // 从活动列表移除
        activeViews.remove(position);
    }

}
