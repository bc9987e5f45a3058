/*
 * Shows a read-only profile of one employee passed in through the launching Intent as a Userinfo
 * parcelable. onCreate themes the toolbar, binds the views via initialize, and copies the employee
 * fields plus the current login's school and session into String fields. It then writes those
 * values into the TextViews and hides each labelled row whose value is blank. The photo is loaded
 * with Glide from one of two base addresses, chosen by the login's getCmserp flag, with a
 * gender-based placeholder. Tapping the photo opens StudentImage with the same path and gender.
 */
package in.ixvorio.schoolapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import in.ixvorio.schoolapp.customViews.CircleTransform;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.Userinfo;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

public class EmpDetails extends AppCompatActivity {
    /**
     * Widgets are looked up in initialize, so they stay null until onCreate has called it.
     */
    TextView gender, address, txtName, textView_dept, textView_desi, emp_code, m_status, dob, fathername, school_name, session, spouse_name;
    ImageView imgProfilePic, call_user;
    Context ctx;
    /**
     * Every value starts as a single space rather than null, so the trim-based visibility checks
     * at the end of onCreate treat an unset value as blank; for example Session stays " " when
     * getCmserp is not 1, trims to "", and line_session is hidden.
     */
    String Name = " ", DeptName = " ", DesiName = " ", M_Status = " ", Gender = " ", Address = " ", DOB = " ", FatherName = " ", SchoolName = " ", Session = " ", ImagePath = " ", ContactNo = " ", SpouseName = " ", E_code = " ";
    /**
     * Login record of the current user, read once in onCreate; it supplies the school name, the
     * session and which image base address to use.
     */
    LoginInfo info = null;
    /**
     * Resolved colour value applied to the toolbar, not a resource id.
     */
    int color;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);
        ctx = this;
        // get_color yields a colour resource id; ContextCompat turns it into the actual colour
        // used for the toolbar below.
        color = ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx));
        BasicFunctions.setStatusbarColor(this);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(color);
        // When the helper returns null the toolbar keeps its default title.
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar("Employee Details");
        if (builder != null)
            getSupportActionBar().setTitle(builder);
        // The caller must put the employee under the extra key "com.emp.data"; with no extras or
        // no such key this line or the field reads below fail.
        Userinfo user = (Userinfo) getIntent().getExtras().getParcelable("com.emp.data");
        info = BasicFunctions.Current_login();
        // Views must be bound before the setText calls below, and info must already be loaded
        // because the lines after this read from it.
        initialize();
        Name = user.getUser().getValue();
        E_code = user.getEmp_code();
        DeptName = user.getCodename1().getValue();
        DesiName = user.getCodename2().getValue();
        M_Status = user.getMaritalStatus();
        Address = user.getAddress();
        Gender = user.getGender();
        DOB = user.getDob();
        FatherName = user.getFatherName();
        SpouseName = user.getSpouseName();
        ImagePath = user.getProfile_image();
        SchoolName = info.getSchoolName();
        // Only logins whose getCmserp is 1 show an academic session; otherwise Session keeps its
        // single-space default and its row is hidden.
        if (info.getCmserp() == 1) {
            Session = info.getAcsessionname();
        }
        txtName.setText(Name);
        textView_dept.setText(DeptName);
        textView_desi.setText(DesiName);
        // Concatenating with "" turns the value into a String, so a null code prints as "null"
        // instead of throwing.
        emp_code.setText("" + E_code);
        m_status.setText(M_Status);
        gender.setText(Gender);
        address.setText(Address);
        dob.setText(DOB);
        fathername.setText(FatherName);
        spouse_name.setText(SpouseName);
        school_name.setText(SchoolName);
        session.setText(Session);

        int image;
        // The match is exact and case-sensitive: "Male" and "Female" get their own drawables,
        // while any other text, such as "male" or a blank, falls back to the neutral one.
        if (Gender.equals("Male")) {
            image = R.drawable.student_profile;
        } else if (Gender.equals("Female")) {
            image = R.drawable.student_profile_female;
        } else {
            image = R.drawable.student_profile_user;
        }
        // The chosen drawable serves as the placeholder while loading and as the error image when
        // the load fails, and the result is cropped by CircleTransform; with getCmserp 1 the file
        // name is appended to a fixed base address, otherwise to the login's getProfileback
        // prefix.
        if (info.getCmserp() == 1) {
            Glide.with(ctx)
                    .load("http://cms.schoolportal.example/Upload/Images/ProfilePictures/ProfileImages/" + ImagePath)
                    .placeholder(image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(image).transform(new BitmapTransformation[]{new CircleTransform(ctx)})
                    .into(imgProfilePic);
        } else {
            Glide.with(ctx)
                    .load(info.getProfileback() + ImagePath)
                    .placeholder(image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(image).transform(new BitmapTransformation[]{new CircleTransform(ctx)})
                    .into(imgProfilePic);
        }

        imgProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImagePath must be non-empty to open the full-size view; a single space still
                // counts here because this check does not trim.
                if (ImagePath.length() > 0) {
                    // Passes the path, the gender and a click type of 1 under the
                    // Constants.click_type key.
                    startActivity(new Intent(ctx, StudentImage.class)
                            .putExtra("ImagePath", ImagePath).putExtra("Gender", Gender)
                            .putExtra(Constants.click_type, 1));
                }
            }
        });
        call_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the stored ContactNo and Name to BasicFunctions.call_dialog.
                BasicFunctions.call_dialog(ctx, ContactNo, Name);
            }
        });
        // The call icon and each detail row below are shown only when their value is non-blank
        // after trimming; the employee-code row alone tests the untrimmed length.
        call_user.setVisibility(ContactNo.trim().length() > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_emp_code).setVisibility(E_code.length() > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_m_status).setVisibility(M_Status.trim().length() > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_gender).setVisibility(Gender.trim().length() > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_address).setVisibility(Address.trim().length() > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_dob).setVisibility(DOB.trim().length() > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_fathername).setVisibility(FatherName.trim().length() > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_spouse_name).setVisibility(SpouseName.trim().length() > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_school_name).setVisibility(SchoolName.trim().length() > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_session).setVisibility(Session.trim().length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds every widget from the user_info layout; it must run after setContentView or the
     * lookups return null.
     */
    private void initialize() {
        imgProfilePic = (ImageView) findViewById(R.id.imgProfilePic);
        call_user = (ImageView) findViewById(R.id.call_user);
        txtName = (TextView) findViewById(R.id.txtName);
        textView_dept = (TextView) findViewById(R.id.textView_dept);
        textView_desi = (TextView) findViewById(R.id.textView_desi);
        emp_code = (TextView) findViewById(R.id.emp_code);
        m_status = (TextView) findViewById(R.id.m_status);
        gender = (TextView) findViewById(R.id.gender);
        address = (TextView) findViewById(R.id.address);
        dob = (TextView) findViewById(R.id.dob);
        fathername = (TextView) findViewById(R.id.fathername);
        spouse_name = (TextView) findViewById(R.id.spouse_name);
        school_name = (TextView) findViewById(R.id.school_name);
        session = (TextView) findViewById(R.id.session);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to whatever started it.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
