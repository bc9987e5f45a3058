/*
 * Shows the About screen: it sets up the themed toolbar with an up arrow and a styled title, then
 * fills one text view with the app name, the installed version and the support address.
 */
package in.ixvorio.schoolapp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.widget.TextView;

import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

/**
 * The About page opened from SettingsActivity: the app's name and version and the support
 * address.
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        BasicFunctions.setStatusbarColor(this);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar takes the colour resource that BasicFunctions.get_color picks for this
        // context, so it follows the chosen theme.
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, BasicFunctions.get_color(this)));
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar("About Us");
        // The title is replaced only when the helper returns a builder; on null the action bar
        // keeps its default title.
        if (builder != null) {
            getSupportActionBar().setTitle(builder);
        }
        // Starts empty so that, if the lookup below fails, the text still reads "Version" with
        // nothing after it instead of "null".
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.txtAbout)).setText(getString(R.string.app_name) + "\nVersion " + version
                + "\n\n" + Constants.SUPPORT_EMAIL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled above; finishing returns to the screen that opened
        // this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Still handed to the superclass so that any other item keeps its default handling.
        return super.onOptionsItemSelected(item);
    }
}
