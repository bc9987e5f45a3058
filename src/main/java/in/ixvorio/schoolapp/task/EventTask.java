/*
 * Binds a caller to a retained TaskFragment looked up or added under a tag. It forwards GET and
 * JSON POST requests to that fragment and tracks whether one is in flight.
 */
package in.ixvorio.schoolapp.task;

import android.app.FragmentManager;
import android.util.Log;

import com.loopj.android.http.RequestParams;

import org.apache.http.entity.ByteArrayEntity;

public class EventTask {
    private FragmentManager fm1;
    private TaskFragment mFragment;
    private String task_tag="";
    private boolean isRunning=false;

    public EventTask(FragmentManager fm, String tag)
    {
        fm1=fm;
        task_tag=tag;
        // Looking up by tag lets a recreated activity reattach to a request still in flight and
        // show its progress message again.
        mFragment = (TaskFragment) fm1.findFragmentByTag(tag);
        if( mFragment == null ) {
            mFragment = new TaskFragment();
            fm.beginTransaction().add(mFragment,tag).commit();
        }
        if(mFragment.IsRunning())
        {
            setRunning(true);
            mFragment.showProgress();
        }
        else
        {
            setRunning(false);
        }
    }

    public void start(String url, RequestParams param,boolean showProgress)
    {
        Log.e("url",url);
        mFragment.get(url, param, task_tag);
        mFragment.setShowDialog(showProgress);
        setRunning(true);
    }


    public void startpost(String url, ByteArrayEntity entity,boolean showProgress)
    {
        Log.e("url",url);
        mFragment.post(url, entity,"application/json", task_tag);
        mFragment.setShowDialog(showProgress);
        setRunning(true);
    }


    /**
     * The local flag stays true after a request finishes, so the fragment's flag, cleared in its
     * onFinish, decides the result.
     */
    public boolean isRunning() {
        return isRunning && mFragment.IsRunning();
    }

    private void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }
}
