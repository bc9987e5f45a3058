/*
 * Lays out one month as a grid of day cells, filling whole weeks with the last days of the
 * previous month and the first days of the next, and colors each day of the month by its
 * attendance code. refreshDays, run from the constructor, fills the shared list of yyyy-MM-dd
 * strings. getView reads the day number from each string, greys out cells outside the month and
 * finds the matching Attendance record by its offset from day 1. The mode from the current login
 * picks between two code numberings, the same ones the marking screen uses, and days listed in
 * is_sunday get red text.
 */
package in.ixvorio.schoolapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.model.Attendance;
import in.ixvorio.schoolapp.utils.BasicFunctions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"NullableProblems", "ConstantConditions", "unused"})
public class CalendarAdapter extends BaseAdapter {

    // Cursor walked through the grid in refreshDays; afterwards it rests on the day after the last
    // cell.
    public GregorianCalendar pmonthmaxset;
    private GregorianCalendar selectedDate;

    // Copy of the shown month that getMaxP moves to the 1st of the previous month.
    public GregorianCalendar previous_cal;

    // Static, so all instances share one grid; each new adapter swaps in a fresh list, and an
    // older adapter's getCount then reads the new grid.
    public static List<String> dayString;

    private Context mContext;

    // The caller's own calendar object, not a copy; the constructor moves it to the 1st of its
    // month.
    private Calendar cal_value;

    private String itemvalue;

    // firstDay is the Calendar.DAY_OF_WEEK of the 1st (1 Sunday to 7 Saturday), one more than the
    // grid index of day 1; maxP is the previous month's length; calMaxP is the last previous-month
    // day left out; mnthlength is weeks times seven cells; type is the login mode.
    private int firstDay,

            maxWeeknumber, maxP, calMaxP, mnthlength, type;

    private String curentDateString;

    // Indexed from day 1 of the month: entry 0 is day 1 and entry k is day k+1.
    private ArrayList<Attendance> attend_details;

    @SuppressWarnings("CanBeFinal")
    private ArrayList<String> is_sunday;

    private DateFormat df;

    public CalendarAdapter(Context c, GregorianCalendar monthCalendar, ArrayList<Attendance> attend, ArrayList<String> is_sunday) {

        this.is_sunday = is_sunday;
        this.attend_details = attend;
        dayString = new ArrayList<>();
        // Changes the default locale for the whole process, not just for this adapter.
        Locale.setDefault(Locale.US);
        cal_value = monthCalendar;
        // Cloned before the day is reset, so curentDateString keeps the passed date while
        // cal_value moves to the 1st.
        selectedDate = (GregorianCalendar) monthCalendar.clone();
        mContext = c;
        cal_value.set(Calendar.DAY_OF_MONTH, 1);
        df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        curentDateString = df.format(selectedDate.getTime());
        refreshDays();
        // Read after refreshDays, which does not use it; only getView does.
        type = BasicFunctions.Current_login().getCmserp();

    }


    @Override
    public int getCount() {
        return dayString.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the cell's date as yyyy-MM-dd.
        return dayString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"InflateParams", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        boolean issudaymarked = false;
        View v = convertView;
        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.date_cell, null);
        }

        TextView dayView = (TextView) v.findViewById(R.id.calendar_tv);
        LinearLayout layoutIndicator = (LinearLayout) v.findViewById(R.id.layoutIndicator);


        // Takes the day part of yyyy-MM-dd and drops leading zeros, so 05 becomes 5 and 10 stays
        // 10.
        String gridvalue = dayString.get(position).split("-")[2]
                .replaceFirst("^0*", "");

        /*default circle background for every cell*/
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.circle_textview);
        // Every cell starts from the plain background tint; attendance codes below recolor it.
        drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.background), PorterDuff.Mode.SRC_ATOP);
        dayView.setBackground(drawable);

        // Day 1 sits at index firstDay - 1, so a day above 1 at a lower index can only come from
        // the previous month; such cells are greyed and made non-interactive.
        if ((Integer.parseInt(gridvalue) > 1) && position < firstDay) {
            dayView.setTextColor(ContextCompat.getColor(mContext, R.color.caldroid_darker_gray));
            layoutIndicator.setBackgroundResource(android.R.color.transparent);
            dayView.setClickable(false);
            dayView.setFocusable(false);

        } else if ((Integer.parseInt(gridvalue) < 7) && position > 28) {
            dayView.setTextColor(ContextCompat.getColor(mContext, R.color.caldroid_darker_gray));
            layoutIndicator.setBackgroundResource(android.R.color.transparent);
            dayView.setClickable(false);
            dayView.setFocusable(false);

        } else {
            dayView.setTextColor(ContextCompat.getColor(mContext, R.color.gray_background));


            // An empty list leaves every day of the month uncolored.
            if (attend_details.size() > 0) {
                // initday is the grid index of day 1, so position - initday is the day number
                // minus one; with firstDay 4, index 3 reads entry 0. The list needs one entry per
                // day, up to the month's last day.
                int initday = firstDay - 1;
                if (position >= initday) {
                    Attendance attendance = attend_details.get(position - initday);
                    layoutIndicator.setBackgroundResource(android.R.color.transparent);
                    // Mode 1 reads 2 as first half, 3 as short leave and 8 as second half; other
                    // modes read 2 as leave, 3 as absent and 8 as short leave. 10 is colored as a
                    // holiday only in mode 1, and unlisted codes get the plain background.
                    switch (attendance.getAttend()) {
                        case 1:
                            drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.present), PorterDuff.Mode.SRC_ATOP);
                            dayView.setBackground(drawable);
                            dayView.setTextColor(Color.WHITE);
                            break;
                        case 2:
                            if (type == 1) {
                                drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.fhalf), PorterDuff.Mode.SRC_ATOP);
                                dayView.setBackground(drawable);
                                dayView.setTextColor(Color.WHITE);
                            } else {
                                drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.leave), PorterDuff.Mode.SRC_ATOP);
                                dayView.setBackground(drawable);
                                dayView.setTextColor(Color.WHITE);
                            }
                            break;
                        case 3:
                            if (type == 1) {
                                drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.short_leave), PorterDuff.Mode.SRC_ATOP);
                                dayView.setBackground(drawable);
                                dayView.setTextColor(Color.WHITE);
                            } else {
                                // Flags the day as absent, so a Sunday match below keeps white
                                // text on the absent color.
                                issudaymarked = true;
                                drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.absent), PorterDuff.Mode.SRC_ATOP);
                                dayView.setBackground(drawable);
                                dayView.setTextColor(Color.WHITE);
                            }
                            break;
                        case 4:
                            issudaymarked = true;
                            drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.absent), PorterDuff.Mode.SRC_ATOP);
                            dayView.setBackground(drawable);
                            dayView.setTextColor(Color.WHITE);
                            break;
                        case 5:
                            drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.leave), PorterDuff.Mode.SRC_ATOP);
                            dayView.setBackground(drawable);
                            dayView.setTextColor(Color.WHITE);
                            break;
                        case 6:
                            drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.fhalf), PorterDuff.Mode.SRC_ATOP);
                            dayView.setBackground(drawable);
                            dayView.setTextColor(Color.WHITE);

                            break;
                        case 7:
                            drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.shalf), PorterDuff.Mode.SRC_ATOP);
                            dayView.setBackground(drawable);
                            // Second half also tints the indicator strip, which the other codes
                            // clear.
                            layoutIndicator.setBackgroundColor(ContextCompat.getColor(mContext, R.color.shalf));
                            dayView.setTextColor(Color.WHITE);
                            break;
                        case 8:
                            if (type == 1) {
                                drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.shalf), PorterDuff.Mode.SRC_ATOP);
                                dayView.setBackground(drawable);
                                dayView.setTextColor(Color.WHITE);

                            } else {
                                drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.short_leave), PorterDuff.Mode.SRC_ATOP);
                                dayView.setBackground(drawable);
                                dayView.setTextColor(Color.WHITE);
                            }
                            break;
                        case 10:
                            if (type == 1) {
                                drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.holiday), PorterDuff.Mode.SRC_ATOP);
                                dayView.setBackground(drawable);
                                dayView.setTextColor(Color.WHITE);
                            }
                            break;
                        default:
                            drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.background), PorterDuff.Mode.SRC_ATOP);
                            dayView.setBackground(drawable);
                            layoutIndicator.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                    }
                }
            } else {
                layoutIndicator.setBackgroundResource(android.R.color.transparent);
            }
            // Reached only for current-month cells; a match turns the text red, except on absent
            // days, where it stays white.
            for (int i = 0; i < is_sunday.size(); i++) {
                if (gridvalue.equals(is_sunday.get(i))) {
                    dayView.setTextColor(Color.RED);
                    if (issudaymarked) {
                        dayView.setTextColor(Color.WHITE);
                    }
                }
            }

        }
        dayView.setText(gridvalue);

        String date = dayString.get(position);

        if (date.length() == 1) {
            //noinspection StringConcatenationMissingWhitespace
            date = "0" + date;
        }
        String monthStr = "" + (cal_value.get(Calendar.MONTH) + 1);
        if (monthStr.length() == 1) {
            //noinspection StringConcatenationMissingWhitespace
            monthStr = "0" + monthStr;
        }


        return v;
    }

    // Rebuilds the grid for the month in cal_value, which must already be on its 1st so that
    // firstDay is the weekday of day 1.
    public void refreshDays() {
        // clear items
        dayString.clear();
        Locale.setDefault(Locale.US);
        previous_cal = (GregorianCalendar) cal_value.clone();

        // day of week of the first day of the month
        firstDay = cal_value.get(Calendar.DAY_OF_WEEK);

        // figure size of the array
        maxWeeknumber = cal_value
                .getActualMaximum(Calendar.WEEK_OF_MONTH);
        Log.i("MAX WEEKS", maxWeeknumber + "");
        Log.i("MONTH COUNT=", cal_value.get(Calendar.MONTH) + "");

        // One row for each week the month touches: a 31-day month starting on Saturday spans 6
        // weeks, giving 42 cells.
        mnthlength = maxWeeknumber * 7;
        maxP = getMaxP();
        // calMaxP + 1 is the first previous-month day shown. With a 30-day previous month and
        // firstDay 4, calMaxP is 27 and the grid opens on 28, 29 and 30 before the 1st. With
        // firstDay 1, calMaxP + 1 is one past the previous month's end, which the lenient calendar
        // rolls to the 1st of the shown month, so no padding appears.
        calMaxP = maxP - (firstDay - 1);

        pmonthmaxset = (GregorianCalendar) previous_cal.clone();
        // start at the first previous-month day shown in the grid
        pmonthmaxset.set(Calendar.DAY_OF_MONTH, calMaxP + 1);

        for (int n = 0; n < mnthlength; n++) {
            // Each cell gets the formatted date, then the cursor moves one day; Calendar.add
            // carries it across month and year ends.
            itemvalue = df.format(pmonthmaxset.getTime());
            pmonthmaxset.add(Calendar.DATE, 1);
            dayString.add(itemvalue);
        }
    }

    // Moves previous_cal to the 1st of the previous month and returns that month's length;
    // refreshDays must clone previous_cal from cal_value before calling this.
    private int getMaxP() {

        int maxP;

        //noinspection ConstantConditions
        if (cal_value.get(Calendar.MONTH) == cal_value
                .getActualMinimum(Calendar.MONTH)) {
            // January wraps to December of the previous year.
            previous_cal.set(cal_value.get(Calendar.YEAR) - 1,
                    cal_value.getActualMaximum(Calendar.MONTH), 1);
        } else {
            // Keeps day 1 from the clone, so stepping back never spills into another month the way
            // a 31st moved into a 30-day month would.
            previous_cal.set(Calendar.MONTH,
                    cal_value.get(Calendar.MONTH) - 1);
        }

        maxP = previous_cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        return maxP;
    }
}
