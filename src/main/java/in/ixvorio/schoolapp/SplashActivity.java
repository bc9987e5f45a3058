/*
 * Plays a short logo zoom, then after a fixed delay routes on the stored login records. With no
 * saved login it opens the login screen. An admin or principal login reaches the landing screen
 * only if class and department records also exist; otherwise the saved login is deleted and
 * sign-in is required. Any other role goes straight to landing, and back presses are ignored
 * meanwhile.
 */
package in.ixvorio.schoolapp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.database.allclasses;
import in.ixvorio.schoolapp.database.departments;
import in.ixvorio.schoolapp.utils.Constants;

public class SplashActivity extends Activity {

	/**
	 * Delay in milliseconds, longer than the 2000 ms the logo animation runs.
	 */
	private static final int TIME = 3000;
	Intent loginIntent;
	ImageView zoomTarget;
	Context ctx;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		ctx = this;
		loginIntent = new Intent(ctx, LoginActivity.class);

		zoomTarget = (ImageView) findViewById(R.id.logoapp);
		animateLogo();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Only the first stored LoginInfo record is treated as the current session.
				if (LoginInfo.listAll(LoginInfo.class).size() > 0) {
					LoginInfo currentLoginInfo = (LoginInfo) LoginInfo.listAll(LoginInfo.class).get(0);
					// The admin and principal role ids are derived from the record's getCmserp
					// value, so both are recomputed per record.
					if (currentLoginInfo.getRole_id() == Constants.return_admin(currentLoginInfo.getCmserp()) || currentLoginInfo.getRole_id() == Constants.return_principal(currentLoginInfo.getCmserp())) {
						if (allclasses.listAll(allclasses.class).size() > 0 && departments.listAll(departments.class).size() > 0) {
							Landing_screen(currentLoginInfo);
						} else {
							LoginInfo.deleteAll(LoginInfo.class);
							startActivity(loginIntent);
						}
					} else {
						Landing_screen(currentLoginInfo);
					}
				} else
					startActivity(loginIntent);
				finish();
			}
		}, TIME);
	}

	public void Landing_screen(LoginInfo logindata) {
		Intent j = new Intent(ctx, LandingActivity.class);
		startActivity(j);
		finish();
	}

	@Override
	public void onBackPressed() {
	}

	private void animateLogo() {


		// Each axis shrinks to half scale over 1000 ms, then one reverse repeat restores it,
		// ending at full size after 2000 ms.
		ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(zoomTarget, "scaleX", 0.5f);
		objectAnimatorX.setRepeatMode(ObjectAnimator.REVERSE);
		objectAnimatorX.setRepeatCount(1);
		objectAnimatorX.setDuration(1000);

		ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(zoomTarget, "scaleY", 0.5f);
		objectAnimatorY.setRepeatMode(ObjectAnimator.REVERSE);
		objectAnimatorY.setRepeatCount(1);
		objectAnimatorY.setDuration(1000);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
		animatorSet.start();
	}
}
