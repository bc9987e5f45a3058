/*
 * Backs an ExpandableListView whose groups are the header titles in a list and whose children are
 * looked up in a map keyed by those same titles. getChildView reuses rows through a Viewholder
 * kept in the view tag. It fills the two text lines and the round badge according to adaptertype,
 * tints the badge from a five-colour palette by child position, and shows a marker dot when the
 * current login's role and id match the entry's creator. getGroupView draws each header with a
 * bundled font, an arrow for the expanded state and the theme colour. Toggled selections are kept
 * as "group/child" strings, and every change calls notifyDataSetChanged.
 */
package in.ixvorio.schoolapp.adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.DataCommon;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private int[] colors;
	private Context _context;
	private Resources res;
	/**
	 * Group positions follow this list's order, and every title in it must be a key in
	 * _listDataChild, or getChild and getChildrenCount throw a NullPointerException.
	 */
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<DataCommon>> _listDataChild;
	/**
	 * Chooses which DataCommon fields fill a child row: 4 and 6 have their own layouts of text, 5
	 * only changes the badge, and any other value uses the default title and name text.
	 */
	private int adaptertype = 0;
	/**
	 * Holds one "group/child" string per selected child, such as "2/0" for the first child of the
	 * third group.
	 */
	private ArrayList<String> list_checked = new ArrayList<>();
	private int type;

	/**
	 * Sets only the context. The header list, child map, resources and palette that the view
	 * methods read are set only by the five-argument constructor.
	 */
	public ExpandableListAdapter(Context ctx) {
		this._context = ctx;

	}

	/**
	 * Keeps the given list and map as references rather than copies, so later edits to them show
	 * up after notifyDataSetChanged. It also loads the badge palette once.
	 */
	public ExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<DataCommon>> listDataChild, int adaptertype, int type) {
		this._context = context;
		this.adaptertype = adaptertype;
		this.type = type;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listDataChild;
		res = this._context.getResources();
		colors = res.getIntArray(R.array.five_colours);
	}

	@Override
	public DataCommon getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	/**
	 * Builds one child row. It inflates and caches views only when no recycled view is supplied,
	 * then sets every field on each call so a recycled row shows the new child.
	 */
	@SuppressLint("InflateParams")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Viewholder viewHolder;
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.circular_listitems,
					null);
			viewHolder = new Viewholder();
			viewHolder._name = (TextView) convertView
					.findViewById(R.id.textView_sbjct);
			viewHolder._name.setSelected(true);
			viewHolder.txt_email = (TextView) convertView
					.findViewById(R.id.textView_sbjct_topic);
			viewHolder.textview_design = (TextView) convertView
					.findViewById(R.id.textview_design);
			viewHolder.attach = (ImageView) convertView
					.findViewById(R.id.attach);
			viewHolder.relay_check = (RelativeLayout) convertView
					.findViewById(R.id.relay_check);
			viewHolder.dot_of_selfCreation = (ImageView) convertView
					.findViewById(R.id.dot_of_selfCreation);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Viewholder) convertView.getTag();

		}

		DataCommon childText = (DataCommon) getChild(groupPosition,
				childPosition);
		// Shows the attachment icon only when the path is non-null, longer than one character and
		// not the literal text "null".
		if (childText.getUploadedFilePath() != null
				&& childText.getUploadedFilePath().length() > 1
				&& !(childText.getUploadedFilePath().equals("null"))) {
			viewHolder.attach.setVisibility(View.VISIBLE);
		} else {
			viewHolder.attach.setVisibility(View.GONE);
		}
		// For type 4, a "For All" description is shown as is. A student named "All" shows as
		// class/section, such as "5/A". Any other student shows as "Name(5/A)".
		if(adaptertype==4){
			if(childText.getShortDesc().equals("For All")){
				viewHolder._name.setText(childText.getShortDesc());
			} else if(childText.getStu_name().getValue().equals("All")){
				viewHolder._name.setText(childText.getClassname().getValue() + "/"
						+ childText.getSection_name().getValue());
			}else {
				viewHolder._name.setText(childText.getStu_name().getValue()+"("+ childText.getClassname().getValue() + "/"
						+ childText.getSection_name().getValue()+")");
			}
		}else if (adaptertype==6){
			viewHolder._name.setText(childText.getSub_name().getValue());
		}else {
			viewHolder._name.setText(childText.getTitle());
		}
		// Sets the second line: content for type 4 and title for type 6. Otherwise it shows the
		// student name when a class is set, then the employee name when one is set, and "All" when
		// neither is.
		if (adaptertype == 4) {
			viewHolder.txt_email.setText(childText.getContent());
		} else if (adaptertype==6){
			viewHolder.txt_email.setText(childText.getTitle());
		} else {
			if (childText.getClassname().getValue().trim().length() > 0) {
				viewHolder.txt_email
						.setText(childText.getStu_name().getValue());
			} else {
				if (childText.getEmp_name().getValue().length() > 0) {
					viewHolder.txt_email.setText(childText.getEmp_name()
							.getValue());
				} else {
					viewHolder.txt_email.setText("All");
				}
			}
		}

		// mutate() gives this row its own drawable state, so setColor does not recolour every
		// other view that shares the cached circle drawable.
		GradientDrawable sd = (GradientDrawable) ResourcesCompat.getDrawable(
				res, R.drawable.circle_textview, null).mutate();
		// Picks the colour by child position modulo 5; for example, child 7 gives index 2. The
		// palette needs at least five entries.
		if (childPosition < 5) {
			sd.setColor(colors[childPosition]);
			viewHolder.textview_design.setBackground(sd);
		} else {
			int val = childPosition % 5;
			if (val > colors.length) {
				val = val % 5;
			}
			sd.setColor(colors[val]);
			viewHolder.textview_design.setBackground(sd);
		}

		// An admin sees the dot on entries whose enteredBy is 0. Any other role sees it on entries
		// whose enteredBy equals their own user key parsed as an int.
		LoginInfo info = BasicFunctions.Current_login();
		try {
			if (childText.getEnteredBy() == 0
					&& (info.getRole_id() == Constants.return_admin(info
							.getCmserp()))) {
				viewHolder.dot_of_selfCreation.setVisibility(View.VISIBLE);
			} else if (!(info.getRole_id() == Constants.return_admin(info
					.getCmserp()))
					&& (childText.getEnteredBy() == Integer.parseInt(BasicFunctions
							.Current_login().getUserIdentityKey()))) {
				viewHolder.dot_of_selfCreation.setVisibility(View.VISIBLE);
			} else {
				viewHolder.dot_of_selfCreation.setVisibility(View.GONE);
			}
			// Sets the badge text: the upper-cased first letter of the subject for type 6. For
			// types 4 and 5 it uses the first two space-separated tokens of activeOn, so "a b c"
			// becomes "a b". When activeOn is null it falls back to the first letter of the name
			// line (type 4) or the second line (type 5).
			if (adaptertype == 6) {
				viewHolder.textview_design.setText(childText.getSub_name().getValue().toUpperCase().charAt(0)+"");
			}else if (adaptertype == 4) {
				Log.i("PTM DATE",childText.getActiveOn()+"");
				if (childText.getActiveOn() != null) {
					viewHolder.textview_design.setText(childText.getActiveOn()
							.split(" ")[0]
							+ " "
							+ childText.getActiveOn().split(" ")[1]);
				} else {
					viewHolder.textview_design.setText(viewHolder._name
							.getText().toString().toUpperCase().charAt(0)
							+ "");
				}
			} else if (adaptertype == 5) {
				if (childText.getActiveOn() != null) {
					viewHolder.textview_design.setText(childText.getActiveOn()
							.split(" ")[0]
							+ " "
							+ childText.getActiveOn().split(" ")[1]);
				} else {
					viewHolder.textview_design.setText(viewHolder.txt_email
							.getText().toString().toUpperCase().charAt(0)
							+ "");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Casts the context to Activity to get its inflater, so this adapter must be built with an
	 * Activity. The font is loaded from assets on every call. The arrow switches between the
	 * collapse and expand icons to follow isExpanded.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = ((Activity) _context)
					.getLayoutInflater();
			convertView = infalInflater.inflate(
					_context.getResources().getLayout(R.layout.header_expand),
					null);

		}
		TextView tv = (TextView) convertView.findViewById(R.id.text_header);

		Typeface font = Typeface.createFromAsset(_context.getAssets(),
				"fonts/OpenSans.ttf");
		tv.setTypeface(font, Typeface.BOLD);
		tv.setText(headerTitle);
		tv.setSelected(true);
		if (isExpanded == true) {
			((ImageView) convertView.findViewById(R.id.arrow))
					.setImageResource(R.drawable.ic_action_collapse);
		} else {
			((ImageView) convertView.findViewById(R.id.arrow))
					.setImageResource(R.drawable.ic_action_expand);

		}
		// get_color is used as a colour resource id, which ContextCompat resolves against the
		// current context.
		convertView.findViewById(R.id.linearLayout1).setBackgroundColor(
				ContextCompat.getColor(_context,
						BasicFunctions.get_color(_context)));
		return convertView;
	}

	/**
	 * Caches the views found once per inflated child row, so recycled rows can skip findViewById.
	 */
	public static class Viewholder {
		public TextView textview_design;
		public TextView _name;
		public TextView txt_email;
		public ImageView details_icon;
		public ImageView attach;
		public RelativeLayout relay_check;
		public ImageView dot_of_selfCreation;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Flips the selection of one child: a key already present is removed, otherwise it is added.
	 * For example, calling toggleSelection(1, 3) twice leaves no "1/3". Keys are positional, so
	 * they do not follow a child if the data is reordered.
	 */
	public void toggleSelection(int group, int child) {

		if(list_checked.contains(group+"/"+child))
		{
			list_checked.remove(group+"/"+child);
		}
		else{
			list_checked.add(group+"/"+child);
		}


		notifyDataSetChanged();
	}


	// Remove selection after unchecked
	public void removeSelection() {

		list_checked.clear();

		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list rather than a copy, so a caller that edits it changes the
	 * adapter's selection state.
	 */
	public ArrayList<String> getSelectedIds() {
		return list_checked;
	}
}
