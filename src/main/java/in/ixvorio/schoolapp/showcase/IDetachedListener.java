/*
 * Callback for when a showcase view is detached, saying whether that followed a dismissal.
 */
package in.ixvorio.schoolapp.showcase;

public interface IDetachedListener {
    public void onShowcaseDetached(MaterialShowcaseView showcaseView, boolean wasDismissed);
}
