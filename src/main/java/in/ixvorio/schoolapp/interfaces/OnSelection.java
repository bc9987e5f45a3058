/*
 * Callback contract that hands its implementer the integer position of a selection.
 */
package in.ixvorio.schoolapp.interfaces;

public interface OnSelection {
	public void onselect(int position);
}
