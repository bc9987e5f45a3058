package in.ixvorio.schoolapp.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Adapter for a list split into sections, as HeaderListView shows it. Subclasses give the number
 * of sections and of rows in each, and the views; this class lays them out flat, each section's
 * header (when it has one) followed by its rows, and passes a tap on a row on to onRowItemClick
 * with its section and row.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getRowItem(int section, int row);

    public abstract boolean hasSectionHeaderView(int section);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public abstract int getSectionHeaderViewTypeCount();

    public abstract int getSectionHeaderItemViewType(int section);

    /**
     * Called for a tap on a row; headers are not passed on. Does nothing unless overridden.
     */
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    /**
     * The section and row at a flat list position; row is -1 for the section's header.
     */
    private int[] locate(int position) {
        for (int section = 0; section < numberOfSections(); section++) {
            if (hasSectionHeaderView(section)) {
                if (position == 0) {
                    return new int[]{section, -1};
                }
                position--;
            }
            int rows = numberOfRows(section);
            if (position < rows) {
                return new int[]{section, position};
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("No list item at " + position);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < numberOfSections(); section++) {
            count += numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? null : getRowItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are type 0; header types follow, offset by one.
     */
    @Override
    public int getViewTypeCount() {
        return 1 + getSectionHeaderViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? 1 + getSectionHeaderItemViewType(at[0]) : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return locate(position)[1] >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
                : getRowView(at[0], at[1], convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] at = locate(position);
        if (at[1] >= 0) {
            onRowItemClick(parent, view, at[0], at[1], id);
        }
    }
}
