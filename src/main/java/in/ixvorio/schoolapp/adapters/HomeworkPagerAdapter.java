/*
 * Pages homework by date. There is one page per string in list_dates, titled with that string, and
 * each page is a FragmentUpdateDeleteHomeworkAdmin built from that date, the full homework list,
 * the shared SwipeRefreshLayout, a fixed 0 and the notifyId. Because this is a
 * FragmentStatePagerAdapter, pages out of view may be destroyed and later rebuilt through getItem.
 */
package in.ixvorio.schoolapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;

import in.ixvorio.schoolapp.fragments.FragmentUpdateDeleteHomeworkAdmin;
import in.ixvorio.schoolapp.model.DataCommon;

import java.util.ArrayList;

public class HomeworkPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<DataCommon> homework;
    private ArrayList<String> list_dates;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int notifyId;


    public HomeworkPagerAdapter(FragmentManager fm, ArrayList<DataCommon> event,
                                ArrayList<String> list_dates, SwipeRefreshLayout swipeRefreshLayout, int notifyId) {


        super(fm);
        this.homework = event;
        this.list_dates = list_dates;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.notifyId = notifyId;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return list_dates.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows list_dates alone, so it must match the titles returned by
        // getPageTitle.
        return list_dates.size();
    }

    @Override
    public Fragment getItem(int position) {

        // Every page receives the same full homework list together with its own date string.
        return FragmentUpdateDeleteHomeworkAdmin.newInstance(list_dates.get(position), homework, swipeRefreshLayout, 0, notifyId);
    }


}
