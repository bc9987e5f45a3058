/*
 * Shows one image under a themed toolbar, chosen by the Constants.click_type extra. Type 1, which
 * is also the default, loads a student picture named by the "ImagePath" extra. Type 0 loads the
 * current login's school logo. A getCmserp value of 1 uses a fixed server path; any other value
 * builds the address from the login's stored fields.
 */
package in.ixvorio.schoolapp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

public class  StudentImage extends AppCompatActivity {
	private LoginInfo info;
	private String imageUrl;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_image);
		BasicFunctions.setStatusbarColor(this);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setBackgroundColor(ContextCompat.getColor(this,BasicFunctions.get_color(this)));
		SpannableStringBuilder SS = BasicFunctions
				.getSchoolname_to_actionbar("Profile Image");
		if (SS != null) {
			getSupportActionBar().setTitle(SS);
		}
		info = BasicFunctions.Current_login();
		if (getIntent().getIntExtra(Constants.click_type, 1) == 1) {

			int image;
			// Any value other than exactly "Male" or "Female" falls back to the neutral user
			// drawable.
			String Gender = getIntent().getStringExtra("Gender");
			if (Gender.equals("Male")) {
				image = R.drawable.student_profile;
			} else if (Gender.equals("Female")) {
				image = R.drawable.student_profile_female;
			} else {
				image = R.drawable.student_profile_user;
			}
			if (info.getCmserp() == 1) {
				// One drawable serves as both placeholder and error image, and the loaded result
				// is cached on disk.
				Glide.with(this).load("http://cmsapi.example/Upload/Images/ProfilePictures/ProfileImages/" + getIntent().getStringExtra("ImagePath")).placeholder(image).diskCacheStrategy(DiskCacheStrategy.ALL).error(image).into((ImageView) findViewById(R.id.imgstu2));
			} else {
				// The file name is lower-cased only here and appended directly to getProfileback,
				// so any separator must already end that value.
				Glide.with(this).load(info.getProfileback() + getIntent().getStringExtra("ImagePath").toLowerCase()).placeholder(image).diskCacheStrategy(DiskCacheStrategy.ALL).error(image).into((ImageView) findViewById(R.id.imgstu2));
			}
		} else if (getIntent().getIntExtra(Constants.click_type, 1) == 0) {
			if (info.getCmserp() == 1) {
				Glide.with(this).load("http://cmsapi.example/Upload/Images/ProfilePictures/ProfileImages/" + info.getSchoollogo()).placeholder(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_launcher).into((ImageView) findViewById(R.id.imgstu2));
			} else {
				// The stored logo value is taken as host plus path, with only the scheme
				// prepended; click types other than 0 and 1 load nothing.
				Glide.with(this).load("http://" + info.getSchoollogo()).placeholder(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_launcher).into((ImageView) findViewById(R.id.imgstu2));

			}
		}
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
