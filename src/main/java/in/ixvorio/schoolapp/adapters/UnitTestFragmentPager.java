/*
 * Supplies one pager page per entry of list_dates and uses each date string as that page's title.
 * Every page gets a UnitTestFragment built from its date plus the same full unit test list,
 * refresh layout and paging callback, so any narrowing by date happens inside that fragment. The
 * lists are kept by reference, so the caller changes them and then calls notifyDataSetChanged to
 * change the pages.
 */
package in.ixvorio.schoolapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;

import in.ixvorio.schoolapp.fragments.UnitTestFragment;
import in.ixvorio.schoolapp.model.UnitTestResponse;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import java.util.List;

public class UnitTestFragmentPager extends FragmentStatePagerAdapter {

    private InterfacesAll.Paging paging;
    private List<UnitTestResponse> listUnitTest;
    private List<String> list_dates;
    private SwipeRefreshLayout swipeRefreshLayout;


    public UnitTestFragmentPager(FragmentManager fm, List<UnitTestResponse> listUnitTest, List<String>list_dates, SwipeRefreshLayout swipeRefreshLayout, InterfacesAll.Paging paging) {
        super(fm);
        this.listUnitTest=listUnitTest;
        this.list_dates=list_dates;
        this.swipeRefreshLayout=swipeRefreshLayout;
        this.paging=paging;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list_dates.get(position);
    }

    @Override
    public int getCount() {
        return list_dates.size();
    }

    @Override
    public Fragment getItem(int position) {
        return UnitTestFragment.newInstance(list_dates.get(position),listUnitTest,swipeRefreshLayout,paging);
    }

}
