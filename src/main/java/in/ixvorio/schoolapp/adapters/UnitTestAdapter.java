/*
 * Binds unit test records into list rows and opens a detail dialog for a published result. getView
 * recycles rows through a holder kept in the view tag, colours a side stripe by position, and
 * picks the marks text from the publish flag and from the signed-in role, which is read once at
 * construction. Tapping the row's result icon calls showResultDialog with that row's record. The
 * dialog fills the screen width and lists every marks entry through ExamResultAdapter, or hides
 * that section when there are none.
 */
package in.ixvorio.schoolapp.adapters;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.ObjUnitTestMarksEntry;
import in.ixvorio.schoolapp.model.UnitTestResponse;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

public class UnitTestAdapter extends ArrayAdapter<UnitTestResponse> {
    private Context ctx;
    private int[] colors;
    private LayoutInflater inflater;
    private LoginInfo info;

    /**
     * Passes resource 0 to the base adapter because getView inflates unit_test_row itself, so
     * records are added later through the base adapter's add methods. The login is read once here,
     * so rows built by this adapter do not see a later change of role.
     */
    public UnitTestAdapter(Context context) {
        super(context, 0);
        this.ctx = context;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        colors = ctx.getResources().getIntArray(R.array.five_colours);
        info = BasicFunctions.Current_login();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        View row = convertView;
        final UnitTestResponse data = getItem(position);
        if (row == null) {
            row = inflater.inflate(R.layout.unit_test_row, parent, false);
            holder = new Viewholder();
            holder.dateTest = (TextView) row.findViewById(R.id.test_date);
            holder.testSubject = (TextView) row.findViewById(R.id.testSubject);
            holder.testTopic = (TextView) row.findViewById(R.id.testTopic);
            holder.testTotalMarks = (TextView) row.findViewById(R.id.testTotalMarks);
            holder.viewResult = (ImageView) row.findViewById(R.id.viewResult);
            holder.sideview = (TextView) row.findViewById(R.id.sideView);
            row.setTag(holder);

        } else {
            holder = (Viewholder) row.getTag();
        }
        // Stripe colour cycles through the first five entries of five_colours: position 3 uses
        // colors[3], and position 7 uses 7 % 5 = 2, so colors[2]. The array must hold at least
        // five colours or the low positions index past its end.
        if (position < 5) {
            holder.sideview.setBackgroundColor(colors[position]);
        } else {
            int val = position % 5;
            if (val > colors.length) {
                val = val % 5;
            }
            holder.sideview.setBackgroundColor(colors[val]);
        }
        holder.dateTest.setText(data.getClassName() + "/" + data.getSectionName());
        holder.testSubject.setText(data.getSubjectName());
        holder.testTopic.setText(data.getUnitTestTopic());
        // When the result is not published, the icon is hidden and the marks cell reads Scheduled.
        if (data.getIsResultPublish()) {
            holder.viewResult.setVisibility(View.VISIBLE);
            // Students and parents see a score built from the first marks entry, so a grade of 18
            // with a maximum of 25 shows "18/25". This needs a non-empty marks list once a result
            // is published. Other roles only see Declared. The role ids compared against depend on
            // the login's cmserp value.
            if (info.getRole_id() == Constants.return_student(info.getCmserp()) || info.getRole_id() == Constants.return_parent(info.getCmserp())) {
                holder.testTotalMarks.setText(((ObjUnitTestMarksEntry) data.getObjUnitTestMarksEntry().get(0)).getGradeMarks() + "/" + data.getMaxMarksGrade());
            } else {
                holder.testTotalMarks.setText("Declared");
            }
        } else {
            holder.viewResult.setVisibility(View.GONE);
            holder.testTotalMarks.setText("Scheduled");

        }
        // The listener is set on every bind, not only at inflation, so a recycled row opens the
        // dialog for its current record rather than the one it first showed.
        holder.viewResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResultDialog(data);
            }
        });
        return row;
    }

    /**
     * Builds a new dialog on each tap. It can be dismissed with back or by touching outside it.
     */
    private void showResultDialog(UnitTestResponse data) {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.exam_result);
        // Copying the current window attributes keeps the other window settings, while the width
        // becomes full screen and the height wraps the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // The container takes the colour resource returned by get_color. The exam date keeps only
        // the text before the first "T", so a date-T-time value shows just its date part. The
        // total marks field shows passing over maximum marks.
        dialog.findViewById(R.id.container).setBackgroundColor(ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx)));
        ((TextView) dialog.findViewById(R.id.examDate)).setText("Exam Date : " + data.getUnitTestDate().split("T")[0]);
        ((TextView) dialog.findViewById(R.id.txtSubjectName)).setText(data.getSubjectName());
        ((TextView) dialog.findViewById(R.id.txtTopicName)).setText(data.getUnitTestTopic());
        ((TextView) dialog.findViewById(R.id.txtTopicName)).setMovementMethod(new ScrollingMovementMethod());
        ((TextView) dialog.findViewById(R.id.txtTotalMarksValue)).setText(data.getPassingMarksGrade() + "/" + data.getMaxMarksGrade());
        ((TextView) dialog.findViewById(R.id.txtClassSectionName)).setText(data.getClassName() + "/" + data.getSectionName());
        ListView resultList = (ListView) dialog.findViewById(R.id.resultList);
        // With no marks entries, the whole rl_result block is hidden rather than showing an empty
        // list.
        if (data.getObjUnitTestMarksEntry().size() > 0) {
            ExamResultAdapter examResultAdapter = new ExamResultAdapter(ctx);
            examResultAdapter.addAll(data.getObjUnitTestMarksEntry());
            resultList.setAdapter(examResultAdapter);
        } else {
            dialog.findViewById(R.id.rl_result).setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Holds a row's child views so that findViewById runs only when the row is first inflated.
     */
    private class Viewholder {
        public TextView testTopic, testSubject, dateTest, testTotalMarks, passingMarks, sideview;
        public ImageView viewResult;

    }
}
