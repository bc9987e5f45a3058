/*
 * Registers itself as the host ActivityAllViews's fragmentCommunicator while attached. On detach
 * it clears that field only if it still points here, so a newer fragment's registration is kept.
 * backPressed does nothing.
 */
package in.ixvorio.schoolapp.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

import in.ixvorio.schoolapp.school_activites.ActivityAllViews;

public class BackFragment extends Fragment implements InterfacesAll.FragmentCommunicator {


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((ActivityAllViews)getActivity()).fragmentCommunicator = this;


    }

    @Override
    public void onDetach() {
        ActivityAllViews host = (ActivityAllViews) getActivity();
        if (host != null && host.fragmentCommunicator == this) {
            host.fragmentCommunicator = null;
        }
        super.onDetach();
    }

    @Override
    public void backPressed() {

    }
}
