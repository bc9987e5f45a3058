/*
 * Lists each student's unit-test result, showing the name and grade-marks in white in the
 * list_item layout. The adapter starts empty, so rows appear only after the caller adds
 * ObjUnitTestMarksEntry items.
 */
package in.ixvorio.schoolapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.model.ObjUnitTestMarksEntry;

public class ExamResultAdapter extends ArrayAdapter<ObjUnitTestMarksEntry> {
	private LayoutInflater inflater;
	private Context ctx;


	public ExamResultAdapter(Context context) {
		super(context, 0);	
		ctx=context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, 
			ViewGroup parent) {
		View row = convertView;
		ObjUnitTestMarksEntry data=getItem(position);
		
		Viewholder holder;
		if (row == null) {

			row = inflater.inflate(R.layout.list_item, parent, false);
			holder = new Viewholder();
			holder.name = (TextView) row.findViewById(R.id.term1);
			holder.roll = (TextView) row.findViewById(R.id.view3);
			holder.marks= (TextView) row.findViewById(R.id.view2);
			// view2 is hidden once, when the row is inflated, and recycled rows keep it hidden.
			holder.marks.setVisibility(View.GONE);
			row.setTag(holder);

		} else {

			holder = (Viewholder) row.getTag();
			
		}
		// The name goes to term1 and the grade-marks to view3. Both text colours are set again on
		// every bind.
		holder.name.setText(data.getStudentName());
		holder.name.setTextColor(ctx.getResources().getColor(R.color.white));
		holder.roll.setText(data.getGradeMarks());
		holder.roll.setTextColor(ctx.getResources().getColor(R.color.white));
		return row;
	}



	private class Viewholder {
		public TextView name,roll,marks; 
	}

}
