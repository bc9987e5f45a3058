/*
 * Callbacks for when a showcase view is displayed and when it is dismissed.
 */
package in.ixvorio.schoolapp.showcase;

public interface IShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView);

    void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView);
}
