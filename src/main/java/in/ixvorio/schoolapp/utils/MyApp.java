/*
 * Application base on SugarApp that installs MultiDex right after attaching the base context,
 * before other app code runs.
 */
package in.ixvorio.schoolapp.utils;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.orm.SugarApp;

public class MyApp extends SugarApp {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
