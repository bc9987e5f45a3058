/*
 * Builds the days of one month as yyyy-MM-dd strings and shows each as a cell with its day number
 * and a three-letter weekday. The constructor moves the given calendar to day 1 and calls
 * refreshDays. refreshDays walks a run of whole weeks starting in the previous month and keeps
 * only the dates that belong to this month. The day list is static, so every instance shares it
 * and the latest construction or refresh replaces it. Locale.setDefault changes the default locale
 * for the whole process, and the weekday formatting relies on it.
 */
package in.ixvorio.schoolapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.utils.BasicFunctions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class HorizontalCalenderAdapter extends BaseAdapter {
    private int mnthlength, firstDay, maxWeeknumber, maxP, calMaxP;
    public GregorianCalendar pmonthmaxset, previous_cal;
    private GregorianCalendar selectedDate;
    public static List<String> dayString;
    private String itemvalue, curentDateString;
    private DateFormat df;
    private Context ctx;
    private Calendar cal_value;
    private int type;
    public HorizontalCalenderAdapter(Context ctx, GregorianCalendar monthCalendar) {
        this.ctx = ctx;
        dayString = new ArrayList<>();
        Locale.setDefault(Locale.US);
        cal_value = monthCalendar;
        // The clone is taken before the day is reset, so curentDateString keeps the original day
        // of the given calendar.
        selectedDate = (GregorianCalendar) monthCalendar.clone();
        // cal_value is the caller's own calendar, not a copy, so this also moves the caller's
        // calendar to the first of the month.
        cal_value.set(Calendar.DAY_OF_MONTH,1);
        df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        curentDateString = df.format(selectedDate.getTime());
        refreshDays();
    }
    @Override
    public int getCount() {
        return dayString.size();
    }
    @Override
    public Object getItem(int position) {
        return dayString.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.two_way_items,parent, false);
            holder = new ViewHolder();
            holder.week_name = (TextView) convertView.findViewById(R.id.txt_year);
            holder.week_name.setSelected(true);
            holder.day_of_month = (TextView) convertView.findViewById(R.id.txt_date);
            holder.day_of_month.setTextSize(20);
            holder.month = (TextView) convertView.findViewById(R.id.txt_month);
            holder.dates_linear = (LinearLayout) convertView.findViewById(R.id.dates_linear);

            holder.dates_linear.setBackground(BasicFunctions.twoway_draw(ctx));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Takes the third field without leading zeros: a day field of 05 becomes 5.
        String gridvalue = dayString.get(position).split("-")[2].replaceFirst("^0*", "");
        holder.month.setVisibility(View.GONE);
        holder.day_of_month.setText(""+ gridvalue);
        // If parsing fails, the error is only printed and the weekday text stays as the recycled
        // view left it.
        try {
            SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date MyDate = newDateFormat.parse(dayString.get(position).trim());
            newDateFormat.applyPattern("EEEE d MMM yyyy");
            String dayOfTheWeek = newDateFormat.format(MyDate);

            // Takes the first three letters of the full weekday name, such as Wed, in the default
            // locale that the constructor set.
            holder.week_name.setText(dayOfTheWeek.substring(0, 3));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String date = dayString.get(position);
        if (date.length() == 1) {
            date = "0" + date;
        }
        String monthStr = "" + (cal_value.get(Calendar.MONTH) + 1);
        if (monthStr.length() == 1) {
            monthStr = "0" + monthStr;
        }

        return convertView;
    }

    public void refreshDays() {
        dayString.clear();
        Locale.setDefault(Locale.US);
        previous_cal = (GregorianCalendar) cal_value.clone();
        firstDay = cal_value.get(GregorianCalendar.DAY_OF_WEEK);
        maxWeeknumber =   cal_value.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
        Log.i("MAX WEEKS",""+ maxWeeknumber);
        Log.i("MONTH COUNT=",""+cal_value.get(GregorianCalendar.MONTH));


        //number of cells
        mnthlength = maxWeeknumber * 7;
        maxP = getMaxP();
        // Finds the start so that the first week begins on the weekday of the 1st. If the 1st is a
        // Wednesday (firstDay 4) and the previous month has 31 days, calMaxP is 31 - 3 = 28, so
        // the walk starts on day 29 of that month.
        calMaxP = maxP - (firstDay - 1);
        pmonthmaxset = (GregorianCalendar) previous_cal.clone();
        // When the 1st is a Sunday, calMaxP + 1 is one past the previous month's last day, and the
        // lenient calendar rolls it to day 1 of this month.
        pmonthmaxset.set(Calendar.DAY_OF_MONTH, calMaxP + 1);
        // In the Wednesday example with five weeks: cells 0 to 2 are the previous month's 29 to
        // 31, dropped because their day exceeds 1 while n < firstDay. Cells 3 to 33 are days 1 to
        // 31. Cell 34 is next month's 1, dropped because n > 28 and its day is below 7.
        for (int n = 0; n < mnthlength; n++) {
            itemvalue = df.format(pmonthmaxset.getTime());
            pmonthmaxset.add(Calendar.DATE, 1);
            String[] separatedTime = itemvalue.split("-");
            String gridvalue = separatedTime[2].replaceFirst("^0*", "");
// checking whether the day is in current month or not.
            if (Integer.parseInt(gridvalue) > 1 && n < firstDay) {
                // trailing day of the previous month: skipped
            }else if(Integer.parseInt(gridvalue)<7&&n>28)
            {
                // leading day of the next month: skipped
            }
            else {
                dayString.add(itemvalue);
            }
        }
    }
    /**
     * Moves previous_cal, which still sits on day 1, to the month before cal_value, stepping back
     * to December of the previous year from January, and returns that month's length.
     */
    private int getMaxP() {

        if (cal_value.get(GregorianCalendar.MONTH) == cal_value
                .getActualMinimum(GregorianCalendar.MONTH)) {
            previous_cal.set((cal_value.get(GregorianCalendar.YEAR) - 1),
                    cal_value.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            previous_cal.set(GregorianCalendar.MONTH,
                    cal_value.get(GregorianCalendar.MONTH) - 1);
        }
        maxP = previous_cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        return maxP;
    }


    class ViewHolder {
        public TextView week_name;
        public TextView day_of_month;
        public TextView month;
        public LinearLayout dates_linear;
    }

}
