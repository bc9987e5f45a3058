/*
 * Shows Subject entries as rows of term, exam name and grade in list_item. changedata lets the
 * caller swap in a new list and refresh the view.
 */
package in.ixvorio.schoolapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.model.Subject;

import java.util.ArrayList;

public class Customadapter1 extends ArrayAdapter<Subject> {

	private LayoutInflater inflater;
	/**
	 * Rows and getItem read this list. changedata replaces it, while the base ArrayAdapter keeps
	 * the constructor's list for its row count.
	 */
	ArrayList<Subject> al;
	
	

	public Customadapter1(Context context,
			ArrayList<Subject> titl) {
		super(context, R.layout.list_item, titl);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.al=titl;
	}
	public void changedata(ArrayList<Subject> al)
	{
		this.al=al;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, 
			ViewGroup parent) {
		View rowview = convertView;
		Viewholder viewHolder;
		if (rowview == null) {

			// The holder caches the three text views in the row tag so recycled rows skip
			// findViewById.
			rowview = inflater.inflate(R.layout.list_item, parent, false);
			viewHolder = new Viewholder();
			viewHolder._name = (TextView) rowview.findViewById(R.id.term1);
			viewHolder.txt_email = (TextView) rowview.findViewById(R.id.view2);
			viewHolder.txt_class = (TextView) rowview.findViewById(R.id.view3);
			
			rowview.setTag(viewHolder);

		} else {

			
			viewHolder = (Viewholder) rowview.getTag();
			
		}
		// Term, exam name and grade fill term1, view2 and view3.
		viewHolder._name.setText(al.get(position).getTerm());
		viewHolder.txt_email.setText(al.get(position).getFsExamName());
		viewHolder.txt_class.setText(al.get(position).getFsgrade() );
		
		return rowview;
	}

	@Override
	public Subject getItem(int position) {
		return al.get(position);
	}



	private static class Viewholder {
		public TextView _name,txt_email,txt_class;
	}



}
