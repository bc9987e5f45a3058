/*
 * Shows a settings screen with four fixed text rows: the theme picker, password change, a support
 * email and the about page. onCreate builds the rows and the toolbar. initViews binds the rows
 * through SettingsAdapter and routes taps by comparing the tapped text with the same label fields.
 * onResume reapplies the stored colour, so a theme chosen in ThemeChangeActivity appears on
 * return.
 */
package in.ixvorio.schoolapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import in.ixvorio.schoolapp.adapters.SettingsAdapter;
import in.ixvorio.schoolapp.utils.BasicFunctions;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

	ListView settingList;
	Toolbar mToolbar;
	List<String> settingItemsList;
	int color;
	SettingsAdapter adapter;
	Context ctx;
	/**
	 * Each label is both the row text and the key the click handler matches on, so editing one
	 * string changes both together.
	 */
	String theme = "Change Theme";
	String pwd = "Change Password";
	String support = "Support";
	String abtus = "About Us";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		BasicFunctions.setStatusbarColor(this);

		mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ctx = this;
		SpannableStringBuilder SS = BasicFunctions
				.getSchoolname_to_actionbar("Settings");
		if (SS != null) {
			getSupportActionBar().setTitle(SS);
		}

		// Insertion order sets the on-screen order: theme at position 0, password 1, support 2,
		// about 3.
		settingItemsList = new ArrayList<>();
		settingItemsList.add(theme);
		settingItemsList.add(pwd);
		settingItemsList.add(support);
		settingItemsList.add(abtus);

		initViews();
	}

	private void initViews() {
		settingList = (ListView) findViewById(R.id.settingList);
		adapter = new SettingsAdapter(ctx, R.layout.settings_items,
				R.id.txtTitle, settingItemsList);
		settingList.setAdapter(adapter);
		settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// arg2 indexes the same list the adapter shows; matching ignores case, and text
				// equal to none of the four labels does nothing.
				String value = settingItemsList.get(arg2);
				if (value.equalsIgnoreCase(theme))
					startActivity(new Intent(ctx, ThemeChangeActivity.class));
				else if (value.equalsIgnoreCase(pwd))
					startActivity(new Intent(ctx,
							ChangePasswordAtivity.class));
				else if (value.equalsIgnoreCase(support))
					shareToGMail();
				else if (value.equalsIgnoreCase(abtus))
					startActivity(new Intent(ctx, AboutUs.class));
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BasicFunctions.setStatusbarColor(this);
		// get_color yields a colour resource id, which ContextCompat.getColor turns into the drawn
		// colour.
		color = BasicFunctions.get_color(ctx);
		mToolbar.setBackgroundColor(ContextCompat.getColor(ctx, color));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds a plain-text send intent addressed to the support mailbox, preferring a handler whose
	 * package ends in ".gm" or whose class name contains "gmail".
	 */
	public void shareToGMail() {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
				"support@mail.example", });
		emailIntent.setType("text/plain");

		final PackageManager pm = ctx.getPackageManager();
		final List<ResolveInfo> matches = pm.queryIntentActivities(
				emailIntent, 0);

		ResolveInfo best = null;
		// Every match overwrites best, so the last matching entry in the query result is the one
		// targeted.
		for (final ResolveInfo info : matches)
			if (info.activityInfo.packageName.endsWith(".gm")
					|| info.activityInfo.name.toLowerCase()
					.contains("gmail"))
				best = info;
		if (best != null)
			emailIntent.setClassName(best.activityInfo.packageName,
					best.activityInfo.name);
		// With no preferred match the system resolves the intent itself; if nothing can handle it,
		// startActivity throws ActivityNotFoundException.
		startActivity(emailIntent);
	}

	/**
	 * Lists every app that handles a mailto link to the support address; a pick opens that app
	 * through its launch intent, which carries no address.
	 */
	private void openEmail() {
		try {
			// list of names and packages
			final List<String> emailClientNames = new ArrayList<String>();
			final List<String> emailClientPackageNames = new ArrayList<String>();
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto", "support@mail.example", null));
			final List<ResolveInfo> packages = ctx.getPackageManager()
					.queryIntentActivities(intent, 0);

			// Names and package names are appended in the same order, so the dialog index "which"
			// selects the matching package.
			for (final ResolveInfo resolveInfo : packages) {
				String packageName = resolveInfo.activityInfo.packageName;
				// add everything to the lists
				emailClientNames.add(resolveInfo.loadLabel(
						getPackageManager()).toString());
				emailClientPackageNames.add(packageName);
			}
			final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle("Select email client");
			builder.setItems(
					emailClientNames.toArray(new String[0]),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = getPackageManager()
									.getLaunchIntentForPackage(
											emailClientPackageNames.get(which));
							startActivity(intent);
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		} catch (ActivityNotFoundException e) {
			BasicFunctions.show_toast(ctx,
					getResources().getString(R.string.error));
		}
	}
}
