/*
 * Offers six toolbar colours and saves the chosen one to shared preferences after a yes/no
 * confirmation. Two lists run in parallel: settingItemsList holds each row's main colour resource
 * and feeds the adapter. settingItemsList1 holds the lighter resource for the same name at the
 * same index. Confirming stores both ids and repaints this toolbar and the status bar at once.
 */
package in.ixvorio.schoolapp;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import in.ixvorio.schoolapp.adapters.ThemeChangeAdapter;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.utils.BasicFunctions;

import java.util.ArrayList;

public class ThemeChangeActivity extends AppCompatActivity {

	ListView settingList;
	Toolbar mToolbar;
	/**
	 * Main colour ids; entry i must name the same colour as entry i of settingItemsList1.
	 */
	ArrayList<CodeName> settingItemsList = new ArrayList<CodeName>();
	ArrayList<CodeName> settingItemsList1 = new ArrayList<CodeName>();
	ThemeChangeAdapter adapter;
	Context ctx;
	int color;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		BasicFunctions.setStatusbarColor(this);
		ctx = this;
		color = BasicFunctions.get_color(ctx);

		mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setBackgroundColor(ContextCompat.getColor(ctx, color));
		SpannableStringBuilder SS = BasicFunctions
				.getSchoolname_to_actionbar("Settings");
		if (SS != null) {
			getSupportActionBar().setTitle(SS);
		}

		initViews();
	}

	private void initViews() {
		settingList = (ListView) findViewById(R.id.settingList);

		// Row order must match the lighter list below, because a tap at position n reads entry n
		// from both lists.
		settingItemsList.add(new CodeName(R.color.cleanmaster_blue, "Royal Blue"));
		settingItemsList.add(new CodeName(R.color.sky_blue, "Sky Blue"));
		settingItemsList.add(new CodeName(R.color.whatsapp_green, "Dark Green"));
		settingItemsList.add(new CodeName(R.color.evernote_green, "Parrot Green (Light)"));
		settingItemsList.add(new CodeName(R.color.gmail_red, "Red"));
		settingItemsList.add(new CodeName(R.color.icici_orange, "Orange"));

		settingItemsList1.add(new CodeName(R.color.cleanmaster_blue_light, "Royal Blue"));
		settingItemsList1.add(new CodeName(R.color.sky_blue_light, "Sky Blue"));
		settingItemsList1.add(new CodeName(R.color.whatsapp_green_light, "Dark Green"));
		settingItemsList1.add(new CodeName(R.color.evernote_green_light, "Parrot Green (Light)"));
		settingItemsList1.add(new CodeName(R.color.gmail_red_light, "Red"));
		settingItemsList1.add(new CodeName(R.color.icici_orange_light, "Orange"));
		adapter = new ThemeChangeAdapter(ctx, R.layout.theme_item,
				settingItemsList);
		settingList.setAdapter(adapter);
		settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									final int position, long arg3) {
				// Each tap builds a fresh confirmation dialog; nothing is stored unless yes is
				// pressed.
				final Dialog dia = BasicFunctions.yes_no_dialog(ctx, "Want to Apply this theme?");
				dia.show();
				final Button yes = (Button) dia.findViewById(R.id.yes);
				Button no = (Button) dia.findViewById(R.id.no);
				yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dia.dismiss();
						SharedPreferences colorcode = getSharedPreferences("color_code", MODE_PRIVATE);
						// The main id goes to key "color" in "color_code" and the light id to key
						// "color1" in "color_code_light"; commit writes before the repaint.
						colorcode.edit().putInt("color", settingItemsList.get(position).getId()).commit();
						getSharedPreferences("color_code_light", MODE_PRIVATE).edit().putInt("color1", settingItemsList1.get(position).getId()).commit();
						mToolbar.setBackgroundColor(ContextCompat.getColor(ctx, settingItemsList.get(position).getId()));
						// The color field read in onCreate is not updated here; only the toolbar
						// and status bar change immediately.
						BasicFunctions.setStatusbarColor(ThemeChangeActivity.this);
					}
				});
				no.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dia.dismiss();
					}
				});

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


}
