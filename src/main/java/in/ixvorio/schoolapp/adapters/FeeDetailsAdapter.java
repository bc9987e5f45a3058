/*
 * Shows FeeData rows in one of three forms chosen by each item's click_type: fee cycles, fee
 * collections or fine dues. Amounts are formatted as currency for the en-IN locale. Row labels
 * show the cycle name when cmserp is 1 and the date otherwise. A small design view is coloured
 * from a five-colour palette by row position, in the same way as the list badges elsewhere in this
 * package.
 */
package in.ixvorio.schoolapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.FeeData;
import in.ixvorio.schoolapp.utils.BasicFunctions;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class FeeDetailsAdapter extends ArrayAdapter<FeeData> {
	private Context ctx;
	private List<FeeData> objects;
	private LayoutInflater inflater;
	/**
	 * A field, not a local, so it is reassigned on every getView call and is valid only during
	 * that call.
	 */
	private Viewholder viewHolder = null;
	private LoginInfo info;
	private int[] colors;

	public FeeDetailsAdapter(Context context, int resource,
			List<FeeData> objects) {
		super(context, resource, objects);
		this.ctx = context;
		// The same list that is passed to ArrayAdapter; getView reads rows from it directly.
		this.objects = objects;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.info = BasicFunctions.Current_login();
		colors = ctx.getResources().getIntArray(R.array.five_colours);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {

			v = inflater.inflate(R.layout.fees_cycles, parent, false);
			viewHolder = new Viewholder();
			viewHolder.txtDate = (TextView) v.findViewById(R.id.txtDate);
			viewHolder.txtFirstAmount = (TextView) v.findViewById(R.id.txtFirstAmount);
			viewHolder.txtSecondAmount = (TextView) v.findViewById(R.id.txtSecondAmount);
			viewHolder.textview_design = (TextView)v.findViewById(R.id.textview_design);
			v.setTag(viewHolder);

		} else {
			viewHolder = (Viewholder) v.getTag();

		}
		// Uses the row position modulo 5 as the palette index; for example, row 6 uses colors[1].
		if (position < 5) {
			viewHolder.textview_design.setBackgroundColor(colors[position]);
		} else {
			int val = position % 5;
			if (val > colors.length) {
				val = val % 5;
			}
			viewHolder.textview_design.setBackgroundColor(colors[val]);
		}
		// click_type must be non-null, because equalsIgnoreCase is called on it directly.
		FeeData data = objects.get(position);
		// Fee Cycles: the cycle name goes in the date column and the cycle total in the second
		// amount column.
		if (data.getClick_type().equalsIgnoreCase("Fee Cycles")) {
			viewHolder.txtFirstAmount.setPadding(0, 0, 0, 0);
			viewHolder.txtFirstAmount.setVisibility(View.VISIBLE);
			viewHolder.txtDate.setText(data.getCycleName());
			viewHolder.txtSecondAmount
					.setText(NumberFormat.getCurrencyInstance(
							new Locale("en", "in")).format(data.getTotalAmount()));

		} else if (data.getClick_type().equalsIgnoreCase("Fee Collections")) {
			viewHolder.txtFirstAmount.setPadding(0, 0, 0, 0);
			viewHolder.txtFirstAmount
					.setText(NumberFormat.getCurrencyInstance(
							new Locale("en", "in")).format(data.getCollect()));
			viewHolder.txtSecondAmount.setText(NumberFormat
					.getCurrencyInstance(new Locale("en", "in")).format(
							data.getBalance()));
			if (info.getCmserp() == 1) {
				viewHolder.txtDate.setText(data.getCycleName());
			} else {
				viewHolder.txtDate.setText(data.getDate());

			}

		} else if (data.getClick_type().equalsIgnoreCase("Fine Dues")) {
			viewHolder.txtFirstAmount.setPadding(0, 0, 0, 0);
			viewHolder.txtFirstAmount.setVisibility(View.VISIBLE);
			viewHolder.txtSecondAmount
					.setText(NumberFormat.getCurrencyInstance(
							new Locale("en", "in")).format(data.getDue()));
			if (info.getCmserp() == 1) {
				viewHolder.txtDate.setText(data.getCycleName());
			} else {
				viewHolder.txtDate.setText(data.getDate());
			}
		}

		return v;
	}

	/**
	 * Caches the four text views per inflated row in the row tag.
	 */
	private class Viewholder {
		public TextView txtDate;
		public TextView txtFirstAmount;
		public TextView txtSecondAmount;
		public TextView textview_design;
	}

}
