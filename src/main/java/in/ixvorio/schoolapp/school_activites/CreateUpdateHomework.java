/*
 * Drives a create-or-update homework form: cascading class, section and subject spinners are
 * filled from locally stored allclasses or assignedsubjects rows, and the user enters topic,
 * details and date and can attach a file or camera photo. Saving first uploads any attachment on a
 * background thread, whose Handler then calls createHomework with the server-returned file name.
 * createHomework builds one of two JSON shapes, chosen by info.getCmserp(), and posts it through
 * the EventTask; the TaskCallbacks methods react to that task. When the "All" section is chosen,
 * onTaskFinish posts again for each remaining section index and onTaskSuccess parses only the last
 * response. The fields classid, sectionid, subjectid, filenametosend, filechange and loopvalue
 * carry state between these steps.
 */
package in.ixvorio.schoolapp.school_activites;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.orm.query.Condition;
import com.orm.query.Select;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.WhiteSpinnerAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.database.allclasses;
import in.ixvorio.schoolapp.database.assignedsubjects;
import in.ixvorio.schoolapp.model.DataCommon;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.network.MultipartUtility;
import in.ixvorio.schoolapp.task.EventTask;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.entity.ByteArrayEntity;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateUpdateHomework extends AppCompatActivity implements InterfacesAll.TaskCallbacks, android.view.View.OnClickListener,
TextWatcher{
	
	/**
	 * document_path holds the local path of a newly chosen attachment, or the stored path of the
	 * existing attachment in update mode; "" means no attachment.
	 */
	private String fulldate="",document_path="";
	/**
	 * Read from the "call_from" extra; 0 means hand RESULT_OK back to the caller on success, any
	 * other value opens HomeworkDetails instead.
	 */
	private int callfrom;
	/**
	 * Months resource names cut to their first three letters, used in update mode to turn a month
	 * abbreviation into a month number.
	 */
	private String[] arrayMonths;private ArrayList<String> list_dates;
	private Spinner spClass,spSubject,spSection;

	/**
	 * The class spinner's position indexes both ar_populate_classes and classcodes, so the two
	 * lists are read with the same index; position 0 holds the "Class" placeholder with code "0".
	 */
	private ArrayList<String> classcodes,ar_populate_classes,ar_populate_spinnersubject,ar_populate_spinnersection;
	private ArrayAdapter<String> classAdapter,subjectAdapter,sectionAdapter;
	private EditText edtTopic,edtDetails,edtDate;

    /**
     * Stays null until the class spinner reports its first selection; "0" is the placeholder code
     * that saving rejects.
     */
    private  String classid=null;
	/**
	 * 0 is the placeholder value for section and subject, and sectionid -1 means "All". filechange
	 * becomes 1 when an attachment is picked or removed, and in update mode it decides whether to
	 * upload and which file name is sent.
	 */
	private   int subjectid=0,sectionid=0,filechange=0;
	/**
	 * Stays 0 until the stored subject of the homework being updated has been reselected, then 1
	 * so later user choices are not overridden by the stored values.
	 */
	private int flag_type=0;

	private LoginInfo info;
/**
 * True while a request is in progress; while it or has_failed is set, only the home item is
 * handled in the options menu.
 */
private boolean work;
	private EventTask task_create;
	private RelativeLayout progressbar;
	private DataCommon hmwrk;
	/**
	 * Constants.Create or Constants.Update, taken from the intent and defaulting to Create.
	 */
	private int type_of_open;
	/**
	 * finmonth is 1-based (Calendar.MONTH plus one) so it can be formatted as MM/dd/yyyy next to
	 * the date field's tag.
	 */
	private int finmonth,finday, finyear;
	private LinearLayout tap_to_retry;
	private int flag=0;
	/**
	 * Set by a failed task, an unparseable response or an unrecognised failure message; it blocks
	 * the save, attachment and refresh menu actions.
	 */
	private boolean has_failed;
	private LoadingProgress pw_two;
	private int color;
    /**
     * Codes laid out in the same order as the subject and section spinner lists; index 0 holds 0
     * for the placeholder, and -1 in map_sections stands for "All".
     */
    private ArrayList<Integer> map_subjects,map_sections;
	private ImageView imgRemoveAttachment;
	private EditText edtAttachment;
	private LinearLayout AttachmentLayout;

	private String subjectname, sectioname;
	private Context ctx;
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	public final static int REQUEST_CODE = 0x11;
	/**
	 * Used both as the camera activity request code and as the type argument to
	 * verifyStoragePermissions; the file chooser uses 0 for both.
	 */
	private static int REQUEST_CAMERA=1;
	/**
	 * Camera output file chosen in chooseCamera and read back in onActivityResult, because the
	 * camera result intent may carry no data.
	 */
	private File destination;
	private ConnectionDetector connectiondetector;
	private Toolbar mToolbar;

	private String file_extension;
	private File f;
	/**
	 * Name sent as the uploaded file: the value returned by the upload endpoint, the stored path
	 * in update mode, or "" when there is no attachment.
	 */
	private String filenametosend;

	/**
	 * Recomputed on every save tap; true only when the tagged date is today or later.
	 */
	private boolean isValidDate=false;
	private boolean isAllSection=false;
	/**
	 * Index into map_sections of the section being posted during an All-sections save; it starts
	 * at 2 because index 0 is the "Section" placeholder and index 1 is "All".
	 */
	private int loopvalue;

	/**
	 * Reads the open mode, sets up the themed toolbar, builds views and spinners, and in update
	 * mode pre-fills the form from the DataCommon parcelable.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_homework);
		BasicFunctions.setStatusbarColor(this);

		// Without the extra the screen opens in create mode.
		type_of_open=getIntent().getIntExtra(Constants.type_of_open, Constants.Create);
		callfrom=getIntent().getIntExtra("call_from",0);
		ctx=this;
		connectiondetector=new ConnectionDetector(ctx);
		color=BasicFunctions.get_color(ctx);
		mToolbar=(Toolbar)findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setBackgroundColor(ContextCompat.getColor(ctx, color));
		initViews();
		// setup needs info and the spinners from initViews, and must run before the update block
		// below, which selects from the class list setup fills.
		setup();
		String title="";
		if(type_of_open==Constants.Create){
			title="Create Homework";
		}else if(type_of_open==Constants.Update){
			title="Update Homework";
			hmwrk=(DataCommon) getIntent().getExtras().getParcelable("com.student.circular.data");
			edtTopic.setText(hmwrk.getTitle());
			edtDetails.setText(hmwrk.getContent());
			// EnteredOn is split on spaces and read as day, month abbreviation, year; for example
			// "05 Mar 2020 ..." gives the text "05-Mar-2020".
			String[] d=hmwrk.getEnteredOn().split(" ");
			edtDate.setText(d[0]+"-"+d[1]+"-"+d[2]);

			arrayMonths=getResources().getStringArray(R.array.Months);
			list_dates=new ArrayList<>();
			for (String dateval : arrayMonths) {
				list_dates.add(dateval.substring(0, 3));
			}

			// The tag holds the MM/dd/yyyy form parsed on save and sent by the cmserp 1 branch; in
			// the example, "Mar" is at index 2 of list_dates, so the tag becomes "3/05/2020".
			edtDate.setTag((list_dates.indexOf(d[1])+1)+"/"+d[0] + "/" + d[2]);

			// The attachment row is shown only when the stored path is longer than two characters
			// and is not the literal text "null".
			if(hmwrk.getUploadedFilePath().length()>2 && !hmwrk.getUploadedFilePath().equals("null") &&
					!hmwrk.getUploadedFilePath().equals(null)){
				edtAttachment.setText(hmwrk.getUploadedFilePath());
				filenametosend=hmwrk.getUploadedFilePath();
				AttachmentLayout.setVisibility(View.VISIBLE);
				document_path=hmwrk.getUploadedFilePath();
			}else{
				AttachmentLayout.setVisibility(View.GONE);
				document_path="";
			}

			// Selecting the matching class fires the class listener, which fills the sections; the
			// section and subject listeners then reselect the stored section and subject. If
			// several names match, the last match is the one left selected.
			for(int i=0;i<ar_populate_classes.size();i++){
				if(ar_populate_classes.get(i).equals(hmwrk.getClassname().getValue())){
					spClass.setSelection(i);
				}
			}

            
        }
		// The title stays unset when the helper returns null.
		SpannableStringBuilder  builder=BasicFunctions.getSchoolname_to_actionbar(title);
		if(builder!=null){
			getSupportActionBar().setTitle(builder);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initViews() {
		// Tagged "task_create"; the TaskCallbacks methods further down handle this task's start,
		// finish, success and failure.
		task_create=new EventTask(getFragmentManager(), "task_create");
		info= BasicFunctions.Current_login();
		Calendar cal=Calendar.getInstance();
		finyear=cal.get(Calendar.YEAR);
		finmonth=cal.get(Calendar.MONTH);
		// Calendar.MONTH is 0-based, so one is added to match the MM/dd/yyyy month used when the
		// date is checked on save.
		finmonth=finmonth+1;
		finday=cal.get(Calendar.DAY_OF_MONTH);

		map_subjects=new ArrayList<>();
		classcodes=new ArrayList<>();
		ar_populate_classes=new ArrayList<>();
		map_sections=new ArrayList<>();
		ar_populate_spinnersection=new ArrayList<>();
		ar_populate_spinnersubject=new ArrayList<>();

		spClass=(Spinner) findViewById(R.id.spClass);
		spSubject=(Spinner) findViewById(R.id.spSubject);
		spSection=(Spinner) findViewById(R.id.spSection);

		// The spinner_bg drawable is tinted with the school colour and the same instance is given
		// to all three spinner popups.
		GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.spinner_bg);
		sd.setColor(ContextCompat.getColor(ctx, color));

		spClass.setPopupBackgroundDrawable(sd);
		spSection.setPopupBackgroundDrawable(sd);
		spSubject.setPopupBackgroundDrawable(sd);

		pw_two = ((LoadingProgress) findViewById(R.id.progressBarFour));
		edtTopic = (EditText) findViewById(R.id.edtTitle);
		edtDetails = (EditText) findViewById(R.id.edtDetails);
		edtDate = (EditText) findViewById(R.id.edtDate);
		progressbar = ((RelativeLayout) findViewById(R.id.progressbar));
		edtAttachment = (EditText)findViewById(R.id.addAttachment);
		imgRemoveAttachment=(ImageView) findViewById(R.id.imgRemoveAttachment);
		tap_to_retry = ((LinearLayout) findViewById(R.id.tap_to_retry));
		AttachmentLayout = (LinearLayout)findViewById(R.id.AttachmentLayout);

		// All four fields share this watcher, so text typed into any of them clears the error
		// marks on every field.
		edtTopic.addTextChangedListener(this);
		edtDetails.addTextChangedListener(this);
		edtDate.addTextChangedListener(this);
		edtAttachment.addTextChangedListener(this);

		findViewById(R.id.details).setBackgroundColor(ContextCompat.getColor(ctx, color));
		findViewById(R.id.linear1).setBackgroundColor(ContextCompat.getColor(ctx, color));
		edtDate.setOnClickListener(this);
		progressbar.setOnClickListener(this);
		tap_to_retry.setOnClickListener(this);
		imgRemoveAttachment.setOnClickListener(this);
	}

	/**
	 * Fills the class spinner for the current role and attaches the three cascading listeners:
	 * class fills sections, section fills subjects, and subject records the chosen code.
	 */
	private void setup(){
		// Admins and principals read allclasses: going by the queries below, saveid 0 rows give
		// class and section names, and saveid 1 rows give subject names.
		if((info.getRole_id()==Constants.return_admin(info.getCmserp())
				||info.getRole_id()==Constants.return_principal(info.getCmserp()))
				&& allclasses.listAll(allclasses.class).size()>0){
			// Rows can repeat a class, so names and codes are deduplicated below with
			// LinkedHashSet, which keeps the order in which they were first seen.
			List<allclasses> ab=allclasses.find(allclasses.class,"saveid=0");
			for(int i=0;i<ab.size();i++){
				allclasses s=ab.get(i);

				ar_populate_classes.add(s.getClassname());   classcodes.add(String.valueOf(s.getClasscode()));
			}

			Set<String> s = new LinkedHashSet<>(ar_populate_classes);
			ar_populate_classes=new ArrayList<>(s);
			Set<String> s1 = new LinkedHashSet<>(classcodes);
			classcodes=new ArrayList<>(s1);

			// The placeholder takes position 0 with code "0", which the save check treats as no
			// class chosen.
			ar_populate_classes.add(0, "Class");
			classcodes.add(0,"0");
		}
		else if(info.getRole_id()==Constants.return_teacher(info.getCmserp())
				&& assignedsubjects.listAll(assignedsubjects.class).size()>0)
		{
			if(assignedsubjects.listAll(assignedsubjects.class).size()>0){
				List<assignedsubjects> as=assignedsubjects.listAll
					(assignedsubjects.class);
				for(int i=0;i<as.size();i++){
					assignedsubjects s=as.get(i);
					ar_populate_classes.add(s.getClassname()); 
					classcodes.add(String.valueOf(s.getClasscode()));
				}
			}
			else{
				BasicFunctions.show_toast(this,"Not Authenticated to insert homework" );
				finish();
			}
			Set<String> s = new LinkedHashSet<>(ar_populate_classes);
			ar_populate_classes=new ArrayList<>(s);
			Set<String> s1 = new LinkedHashSet<>(classcodes);
			classcodes=new ArrayList<>(s1);

			ar_populate_classes.add(0, "Class");
			classcodes.add(0,"0");

			// The code is removed first, using the index found in the name list while both lists
			// still line up; removing the name first would shift that index.
			if(ar_populate_classes.contains("-")){
				classcodes.remove(ar_populate_classes.indexOf("-"));
				ar_populate_classes.remove(ar_populate_classes.indexOf("-"));
			}
			// When getCmserp() is 0 the class with code "11" is dropped; the name is removed first
			// here because its index is looked up in classcodes, which is still intact at that
			// point.
			if(info.getCmserp()==0 && classcodes.contains("11")){
				ar_populate_classes.remove(classcodes.indexOf("11"));
				classcodes.remove(classcodes.indexOf("11"));
			}
		}
		else
		{
			// finish() only schedules closing the screen, so the adapter below is still built from
			// whatever was collected.
			BasicFunctions.show_toast(getApplicationContext(), "Not Authorized to Insert Homework.....");
			finish();
		}

		classAdapter = new WhiteSpinnerAdapter(ctx,R.layout.spinner_item,ar_populate_classes);

		classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spClass.setAdapter(classAdapter);
		spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Each class change rebuilds the section list from scratch, and the subject list
				// follows through the section listener.
				classid=classcodes.get(arg2);
				
				ar_populate_spinnersection.clear();
				map_sections.clear();

				if(!classid.equals("0"))
				{

					if(info.getRole_id()==Constants.return_teacher(info.getCmserp()))
					{ 
						if(assignedsubjects.listAll(assignedsubjects.class).size()>0){
                           List<assignedsubjects> 
                           sections   =	Select.from(assignedsubjects.class).				
										where(
												Condition.prop("classcode").eq(classid)
												).list();
                           
                        
						// Names and codes are deduplicated separately with "All"/-1 first; rows
						// (A,1),(A,1),(B,2) give ["All","A","B"] and [-1,1,2], which become
						// ["Section","All","A","B"] and [0,-1,1,2] once the placeholder is added.
						Set<String> s1 = new LinkedHashSet<>();
						Set<Integer> s2 = new LinkedHashSet<>();
						
						s1.add("All");
						s2.add(-1);
						
						for(int i=0;i<sections.size();i++){
							assignedsubjects s=sections.get(i);
							s1.add(s.getSectionname());
							s2.add(s.getSectioncode());
						}
						   ar_populate_spinnersection=new ArrayList<>(s1);
		   					map_sections=new ArrayList<>(s2);	
		   										
						}
						else{
							BasicFunctions.show_toast(ctx,"Not Authenticated to view homework" );
							finish();
						}
					}
					
					else
					{	
						if(allclasses.listAll(allclasses.class).size()>0)
						{
							  // Section rows for admins are the saveid 0 rows of the chosen class,
							  // each giving a name and a code.
							  List<allclasses> data=	Select.from(allclasses.class)
										.where(Condition.prop("saveid").eq("0"),
												Condition.prop("classcode").eq(classid))
										.list();
							
						ar_populate_spinnersection.add("All");
						map_sections.add(-1);
						for(int i=0;i<data.size();i++){
							allclasses s=data.get(i);
							ar_populate_spinnersection.add(s.getName());
							map_sections.add(s.getCode());
						}
						}
						else
						{
							BasicFunctions.show_toast(ctx,"Not Authenticated to view homework" );
							finish();
						}
					}	
				}                                                              
				
				// The placeholder is added even when the class placeholder is selected, so the
				// section spinner is never left empty.
				ar_populate_spinnersection.add(0,"Section");
				map_sections.add(0,0);
				
				sectionAdapter = new WhiteSpinnerAdapter(ctx,R.layout.spinner_item,ar_populate_spinnersection);
				sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spSection.setAdapter(sectionAdapter);

				// A SectionId extra, given as a string, preselects that section when its code is
				// in the list.
				if(getIntent().hasExtra("SectionId")){
					int v=Integer.parseInt(getIntent().getStringExtra("SectionId"));
					if(map_sections.contains(v)){
						spSection.setSelection(map_sections.indexOf(v));
					}
				}
			}
										
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				sectionid=map_sections.get(arg2);
				
				ar_populate_spinnersubject.clear();
				map_subjects.clear();

				isAllSection=false;
				// A specific section (neither 0 nor -1) is selected here.
				if(classid.length()>0 && sectionid!=0 && sectionid!=-1)
				{
					if(info.getRole_id()==Constants.return_teacher(info.getCmserp())){
						// Teachers get only the subjects assigned to them for this class and
						// section.
						List<assignedsubjects> sections5   =	Select.from(assignedsubjects.class)
					                                            .where(
								Condition.prop("classcode").eq(classid),
								Condition.prop("sectioncode").eq(sectionid)).list();
					
						
						for(int i=0;i<sections5.size();i++){
							assignedsubjects s=sections5.get(i);
							ar_populate_spinnersubject.add(s.getSubjectname());
							map_subjects.add(s.getSubjectcode());
						}
				  }	
					else {

						// Admin subjects come from saveid 1 rows filtered only by class, so they
						// do not change with the section.
						List<allclasses> data1=	Select.from(allclasses.class)
								.where(Condition.prop("saveid").eq("1"),
										Condition.prop("classcode").eq(classid))
								.list();

						for(int i=0;i<data1.size();i++){
							allclasses s=data1.get(i);
							ar_populate_spinnersubject.add(s.getName());
							map_subjects.add((s.getCode()));
						}
					}
				}
				else if(sectionid==-1){
					isAllSection=true;
					if(info.getRole_id()==Constants.return_teacher(info.getCmserp())){
						List<assignedsubjects> sections5   =	Select.from(assignedsubjects.class)
								.where(
										Condition.prop("classcode").eq(classid)).list();
						for(int i=0;i<sections5.size();i++){
							assignedsubjects s=sections5.get(i);
							if(map_subjects.contains(s.getSubjectcode()))
								continue;
							ar_populate_spinnersubject.add(s.getSubjectname());
							map_subjects.add(s.getSubjectcode());
						}
					}
					else{
						List<allclasses> data1=	Select.from(allclasses.class)
								.where(Condition.prop("saveid").eq("1"),
										Condition.prop("classcode").eq(classid))
								.list();

						for(int i=0;i<data1.size();i++){
							allclasses s=data1.get(i);
							ar_populate_spinnersubject.add(s.getName());
							map_subjects.add((s.getCode()));
						}
					}
				}
				
				
				// The placeholder keeps subjectid at 0 until a real subject is chosen.
				ar_populate_spinnersubject.add(0,"Subject");
				map_subjects.add(0,0);
				
				subjectAdapter = new WhiteSpinnerAdapter(ctx,R.layout.spinner_item, ar_populate_spinnersubject);
				subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spSubject.setAdapter(subjectAdapter);

				// In update mode, before the stored subject has been matched, the stored section
				// name is reselected; the new selection fires this listener again for that section
				// and rebuilds the subject list.
				if(type_of_open==Constants.Update && flag_type==0){                               
					for(int i=0;i<ar_populate_spinnersection.size();i++){
						if(ar_populate_spinnersection.get(i).equals(hmwrk.getSection_name().getValue())){
							spSection.setSelection(i);
						}
					}
				}
				// A SubjectId extra, given as a string, preselects that subject when its code is
				// present.
				if(getIntent().hasExtra("SubjectId")){
					int v=Integer.parseInt(getIntent().getStringExtra("SubjectId"));
					if(map_subjects.contains(v)){
						spSubject.setSelection(map_subjects.indexOf(v));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				subjectid=map_subjects.get(arg2);
				// Reselects the stored subject once; flag_type then becomes 1 so the section and
				// subject listeners stop forcing the stored values.
				if(type_of_open==Constants.Update && flag_type==0){                               
					for(int i=0;i<ar_populate_spinnersubject.size();i++){
						if(ar_populate_spinnersubject.get(i).equals(hmwrk.getSub_name().getValue())){
							spSubject.setSelection(i);
							flag_type=1;
						}
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		if(getIntent().hasExtra("ClassId")){
			if(classcodes.contains(getIntent().getStringExtra("ClassId"))){
				spClass.setSelection(classcodes.indexOf(getIntent().getStringExtra("ClassId")));
			}
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.create_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * While a request runs or after a failure, only the home item is handled; otherwise it handles
	 * save, file, camera, refresh and home.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if(!has_failed &&!work){
            switch(item.getItemId()){
            case R.id.save:

				// A parse failure lands in the catch, leaving isValidDate false; both dates have
				// no time part, so equals on the same day counts as valid.
				isValidDate=false;
				try{
					if(edtDate.getText().toString().trim().length() > 0){
						SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
						Date selected_date = formatter.parse(edtDate.getTag().toString());
						// The current date comes from the values captured in initViews, not from
						// the clock at the time of the tap.
						Date current_date = formatter.parse(finmonth+"/"+finday+"/"+finyear);

						if(selected_date.equals(current_date) || selected_date.after(current_date)){
							isValidDate=true;
						}else {
							isValidDate=false;
						}
					}else {
						isValidDate=false;
					}

				}catch(Exception e){
					e.printStackTrace();
				}

				// The placeholder texts are non-empty, so it is the checks on classid, sectionid
				// and subjectid that reject a spinner left on its placeholder.
				if(edtTopic.getText().toString().trim().length() > 0
						&& edtDetails.getText().toString().trim().length() > 0
						&& edtDate.getText().toString().trim().length() > 0
						&& spClass.getSelectedItem().toString().trim().length() > 0
						&& spSection.getSelectedItem().toString().trim().length() > 0
						&& spSubject.getSelectedItem().toString().trim().length() > 0
						&& classid.length() > 0 && !classid.equals("0") && sectionid!=0 && subjectid != 0
						&& isValidDate
						) {

                    BasicFunctions.hideKeyboard(getCurrentFocus(), this);

					// A separate message warns that the "All" choice saves one homework per
					// section.
					String dmessage="Do you really want to save homework?";
					if(isAllSection){
						dmessage="Do you really want to save homework for all sections?";
					}
					final Dialog dia = BasicFunctions.yes_no_dialog(ctx, dmessage);
					dia.show();

					final Button yes=(Button)dia.findViewById(R.id.yes);
					Button no=(Button)dia.findViewById(R.id.no);

					yes.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dia.dismiss();
							if(connectiondetector.isConnectingToInternet()){
								if(type_of_open==Constants.Create){
//                             create homework

									if(edtAttachment.getText().toString().length()>2 ){
										try{
											String d=edtAttachment.getText().toString().trim();
											file_extension=d.substring(d.lastIndexOf("."));
											f =new File(d);

											uploadFileMultipart(f,"");
										}catch(Exception e){
											e.printStackTrace();
										}
									}else{
										filenametosend ="";
										// Starts the All-sections run at the first real section;
										// with map_sections [0,-1,4,7] it posts section 4 first,
										// and onTaskFinish then moves on to index 3 (section 7)
										// and stops there.
										if(isAllSection){
											loopvalue=2;
											sectionid=map_sections.get(loopvalue);
										}

										createHomework();
									}
								}else if(type_of_open==Constants.Update){
//                             update homework
									if(filechange==1 &&	edtAttachment.length()>2){
										try{
											String d=edtAttachment.getText().toString().trim();
											file_extension=d.substring(d.lastIndexOf("."));
											f =new File(d);
											uploadFileMultipart(f,"");
										}catch(Exception e){
											e.printStackTrace();
										}
									}else{
										filenametosend="";
										if(isAllSection){
											loopvalue=2;
											sectionid=map_sections.get(loopvalue);
										}

										createHomework();
									}
								}
							}else{
								BasicFunctions.show_toast(ctx, getResources().getString(R.string.data_notsaved));
							}
						}
					});
					no.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dia.dismiss();
						}
					});
				}else{
					// Shows a message for the first field or selection that fails.
					check();
				}
				break;

			// Type 0 makes verifyStoragePermissions open the file chooser.
			case R.id.file:
				verifyStoragePermissions(this,0);
			break;
				
			case R.id.camera:
				verifyStoragePermissions(this,REQUEST_CAMERA);
				break;

			case R.id.refresh:
				refresh();
				break;

			case android.R.id.home:
				// Home first dismisses a visible retry view; otherwise it shows the yes/no dialog
				// when any text field has content, and closes the screen when none does.
				if(tap_to_retry.getVisibility()==View.VISIBLE){
					tap_to_retry.setVisibility(View.GONE);
					has_failed=false;
				}else{
					if(edtTopic.getText().toString().trim().length() > 0
							|| edtDetails.getText().toString().trim().length() > 0
							|| edtDate.getText().toString().trim().length() > 0){
						BasicFunctions.yes_no_dialog(this,"");
					}else{
						finish();
					}
				}
				break;
			}
        }else{
			switch(item.getItemId()) {
				case android.R.id.home:
					if (tap_to_retry.getVisibility() == View.VISIBLE) {
						tap_to_retry.setVisibility(View.GONE);
						has_failed = false;
					} else {
						if (edtTopic.getText().toString().trim().length() > 0
								|| edtDetails.getText().toString().trim().length() > 0
								|| edtDate.getText().toString().trim().length() > 0) {
							BasicFunctions.yes_no_dialog(this, "");
						} else {
							finish();
						}
					}
					break;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Handles the date field, the remove-attachment icon and the retry view.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.edtDate:
				// The picker opens on today's date; Joda months are 1-based while DatePickerDialog
				// expects 0-based months, hence the minus one.
				DateTime now = DateTime.now();
				DatePickerDialog d=new DatePickerDialog(ctx,
						BasicFunctions.show_calendar_dialog(getApplicationContext(), finyear,
								finmonth, finday, edtDate,null, info.getCmserp()), now.getYear(),
						now.getMonthOfYear()-1, now.getDayOfMonth());
				d.show();
				break;
			case R.id.imgRemoveAttachment:
				// Hiding the attachment also sets filechange to 1, so an update then sends an
				// empty file name.
				edtAttachment.setText("");
				toggleAttachmentViews(false);
				document_path="";
				break;
			case R.id.tap_to_retry:
				// Retry resends the form; for "All" it restarts from the first real section.
				work=true;
				if(flag==0){
					if(isAllSection){
						loopvalue=2;
						sectionid=map_sections.get(loopvalue);
					}

					createHomework();
				}else if(flag==1){
					if(f!=null){
					}
				}
				break;
		}
	}

	/**
	 * Builds the save request for the current sectionid, so each call in an All-sections run posts
	 * a single section.
	 */
	public void createHomework() {
	
		try {
			ByteArrayEntity entity;
			JSONObject json = new JSONObject();
			String URL = "";

			// cmserp 1 uses the SaveHomework field names and endpoint; any other value uses the
			// InsertHomeWorkNew field names and endpoint.
			if(info.getCmserp()==1){

				if(type_of_open==Constants.Create){
					json.put("HomeWorkId", 0);
					json.put("HomeWorkUploadedFile", filenametosend);

					json.put("OldHomeWorkUploadedFile", "");
					json.put("CreatedBy",info.getAppuserid());
					json.put("CreatedDate","");
				}else if(type_of_open==Constants.Update){
					json.put("HomeWorkId", hmwrk.getId());
					// The new uploaded name is sent only when the attachment changed; otherwise
					// the stored path is sent along with an empty OldHomeWorkUploadedFile.
					if(filechange ==1) {
						json.put("HomeWorkUploadedFile", filenametosend);
					}
					else{
						json.put("HomeWorkUploadedFile", hmwrk.getUploadedFilePath());
						json.put("OldHomeWorkUploadedFile", "");}
					// The creator and creation date of the loaded record are kept on update.
					json.put("CreatedBy",hmwrk.getEnteredBy());
					json.put("CreatedDate",hmwrk.getEnteredOn());
				}
				json.put("EncryptedSchoolId",info.getEnschoolid());
				json.put("SessionId", info.getAcsessionid());

				json.put("ClassId", classid);
				json.put("SectionId", sectionid);
				json.put("HomeWorkSubjectId", "" + subjectid);
				json.put("HomeWorkTopic", edtTopic.getText().toString().trim());
				json.put("HomeWorkContent", edtDetails.getText().toString().trim());
				// This branch sends the MM/dd/yyyy tag, while the other branch sends the visible
				// text of the date field.
				json.put("HomeWorkDate", edtDate.getTag().toString());
				json.put("HomeWorkMarks", "0");
				json.put("HomeWorkUploadMode","");
				json.put("IsActive",true);
				json.put("ActiveDate","");
				json.put("IsDeleted","");
				json.put("ModifiedBy", info.getAppuserid());
				json.put("ModifiedDate", "");
				json.put("DeletedBy","");
				json.put("DeletedDate","");

				URL = "http://cmsapi.schoolhost.example/HomeworkAPI/SaveHomework";
			}else{
				if (type_of_open == Constants.Create) {
					json.put("HomeWorkId", "0");
					json.put("HomeWorkEnteredBy", info.getUserIdentityKey());
				} else if (type_of_open == Constants.Update) {
					json.put("HomeWorkId", String.valueOf(hmwrk.getId()));
					json.put("HomeWorkEnteredBy", hmwrk.getEnteredBy());
				}

				json.put("UserName", info.getName());
				json.put("HomeWorkClassId", "" + classid);
				json.put("HomeWorkSectionId", "" + sectionid);
				json.put("HomeWorkSubjectId", "" + subjectid);
				json.put("HomeWorkTopic", edtTopic.getText().toString().trim());
				json.put("HomeWorkContent", edtDetails.getText().toString().trim());
				json.put("UploadFilepath", filenametosend);
				json.put("HomeWorkdate", edtDate.getText().toString());
				json.put("HomeWorkMarks", "0");
				json.put("HomeWorkIsActive", "1");
				json.put("HomeWorkModifyBy", info.getUserIdentityKey());
				entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
				URL = "http://erpapi.schoolhost.example/ACEEmployeeService.svc/InsertHomeWorkNew";
			}
		    Log.e("json", json.toString());

		    // The body is the JSON text encoded as UTF-8 bytes.
		    entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
			task_create.startpost(URL, entity,false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Handles the server response: success closes the screen or asks for confirmation, known
	 * failure messages are shown in a dialog, and other failures set has_failed.
	 */
	private void parseJson(String conte) {
		try {
			JSONObject jar = new JSONObject(conte);
			if (jar.getBoolean("IsSucess")) {
				has_failed = false;
				if(info.getCmserp()==1){
					// For cmserp 1, ResponseData 2 is reported as an existing record, and the
					// screen stays open.
					if(jar.getInt("ResponseData")==2){
						BasicFunctions.confirm_dialog_simple(ctx, "Record already exist");
					}else{
						second_task_to_deleteFile(jar);
					}
				}else{
					BasicFunctions.show_toast(getApplicationContext(), jar.getString("Message"));
					// callfrom 0 returns RESULT_OK to the caller; any other value opens
					// HomeworkDetails; the screen closes either way.
					if (callfrom==0) {
						Intent i = new Intent();
						setResult(RESULT_OK, i);
					}else{
						Intent i = new Intent(ctx, HomeworkDetails.class);
						startActivity(i);
					}
					finish();
				}
			}else{
				if(jar.getString("Message").equals("Date is Invalid")){
					BasicFunctions.confirm_dialog_simple(ctx, jar.getString("Message"));
				}else if(jar.getString("Message").equals("Record already exist")){
					BasicFunctions.confirm_dialog_simple(ctx, jar.getString("Message"));
				}else{
					// Unknown failures set has_failed, which blocks the save, attachment and
					// refresh actions until a later success or until home or back is pressed while
					// the retry view is showing.
					has_failed = true;
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			has_failed = true;
		}
	}

	/**
	 * In update mode, with a changed file and an existing stored path, it keeps the progress
	 * overlay showing and the screen open; otherwise it shows the server message and closes the
	 * screen like the other success path.
	 */
	private void second_task_to_deleteFile(JSONObject jar) {
		try {
			if(type_of_open==Constants.Update && filechange==1 && hmwrk.getUploadedFilePath().length()>1){
				progressbar.setVisibility(View.VISIBLE);
				pw_two.show();
			}else{
				BasicFunctions.show_toast(getApplicationContext(), jar.getString("Message"));
				if (callfrom==0) {
					Intent i = new Intent();
					setResult(RESULT_OK, i);
				}else{
					Intent i = new Intent(ctx, HomeworkDetails.class);
					startActivity(i);
				}
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any openable MIME type can be picked; request code 0 routes the result to the file branch of
	 * onActivityResult.
	 */
	public void chooseFile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 0);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(ctx, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Creates an app-named folder with a Homework subfolder on external storage and asks the
	 * camera to write a JPEG named by the current time in milliseconds.
	 */
	public void chooseCamera() {
		File SDCardRoot = Environment.getExternalStorageDirectory();
		File fname=new File(SDCardRoot,getResources().getString(R.string.app_name));
		if(!fname.exists()){
			fname.mkdir();
		}
		File finner=new File(fname,"Homework");
		if(!finner.exists()){
			finner.mkdir();
		}

		destination = new File(finner, System.currentTimeMillis()+".jpg");

		Uri outputFileUri = Uri.fromFile(destination);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(intent, REQUEST_CAMERA);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("inside", "onActivityResult");
		if (resultCode == Activity.RESULT_OK) {
			// The chosen path is kept only when it has an extension on the whitelist below;
			// anything else clears document_path.
			if (requestCode == 0) {
				Uri selectedFileURI = data.getData();
				System.out.println("SELECTED URI Fragment======"+selectedFileURI);
				try {
						document_path=BasicFunctions.getPath(ctx, selectedFileURI);
					if(document_path!=null && document_path.contains(".")){
						file_extension = document_path.substring(document_path.lastIndexOf("."));
						if (!file_extension.equalsIgnoreCase(".pptx")
								&& !file_extension.equalsIgnoreCase(".ppt")
								&& !file_extension.equalsIgnoreCase(".txt")
								&& !file_extension.equalsIgnoreCase(".pdf")
								&& !file_extension.equalsIgnoreCase(".doc")
								&& !file_extension.equalsIgnoreCase(".docx")
								&& !file_extension.equalsIgnoreCase(".jpg")
								&& !file_extension.equalsIgnoreCase(".jpeg")
								&& !file_extension.equalsIgnoreCase(".png")
								&& !file_extension.equalsIgnoreCase(".xls")
								&& !file_extension.equalsIgnoreCase(".xlsx")) {
							// Unsupported file type
							document_path = "";
						}
					}else{
						document_path="";
					}
				} catch (Exception e) {
					e.printStackTrace();
					super.onActivityResult(requestCode, resultCode, data);
				}
			}else if(requestCode==REQUEST_CAMERA){
				// The path is always the prepared destination; when the result carries data, that
				// bitmap is written over the file as JPEG at quality 100.
				document_path = destination.getAbsolutePath();
				file_extension = document_path.substring(document_path.lastIndexOf("."));
				if (data != null) {
					try {
						Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(),data.getData());
						FileOutputStream out = new FileOutputStream(destination);
						bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
						bm.recycle();
						System.out.println("Camera File PATH="+document_path);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}catch (Exception e){
							e.printStackTrace();
						}
				}
			}

			if(document_path!=null && document_path.length()>1){
				File file = new File(document_path);
				// Integer division truncates to whole megabytes, so a file of 8.9 MB gives 8 and
				// is accepted, while one of exactly 9,437,184 bytes gives 9 and is rejected.
				if((file.length() / 1048576) >8 ){
					BasicFunctions.show_toast(getApplicationContext(), "Sorry, Can't upload file greater than 8 MB");
					document_path="";
				}else{
					// Marks the attachment as changed so both save paths upload it.
					filechange=1;
					edtAttachment.setText(document_path);
				}
			}else{
				BasicFunctions.show_toast(getApplicationContext(), "Sorry, Can't upload this file");
				document_path="";
			}
		}else{
				// On cancel only the path is cleared; the attachment field keeps its current text.
				document_path="";
		}

		// The attachment row is shown only when an accepted path remains.
		if(document_path!=null &&document_path.length()>1){
			toggleAttachmentViews(true);
		}
	}

	/**
	 * Copies the content behind a URI into a cache file named "oneschool" in 4096-byte chunks and
	 * returns that file's path; it returns null for a null URI and "" when an IOException is
	 * caught.
	 */
	private static String getDriveFileAbsolutePath(Activity context, Uri uri) throws IOException {
		if (uri == null) return null;

		ContentResolver resolver = context.getContentResolver();
		FileInputStream input = null;
		FileOutputStream output = null;
		try {
			String outputFilePath = new File(context.getCacheDir(), "oneschool").getAbsolutePath();
			ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
			FileDescriptor fd = pfd.getFileDescriptor();
			input = new FileInputStream(fd);
			output = new FileOutputStream(outputFilePath);
			int read;
			byte[] bytes = new byte[4096];
			while ((read = input.read(bytes)) != -1) {
				output.write(bytes, 0, read);
			}
			return new File(outputFilePath).getAbsolutePath();
		} catch (IOException ignored) {
			// Nothing we can do
		} finally {
			input.close();
			output.close();
		}
		return "";
	}

	/**
	 * Showing only changes visibility; hiding also clears the field and sets filechange to 1,
	 * which refresh relies on as well.
	 */
	private void toggleAttachmentViews(boolean isVisible) {
		if(isVisible){
			AttachmentLayout.setVisibility(View.VISIBLE);
		}else{
			filechange =1;
			edtAttachment.setText("");
			AttachmentLayout.setVisibility(View.GONE);
		}
	}

	public String getAbsolutePath(final Uri contentUri) {
        /* Resolves the file path behind a content URI, if any. */
		String res = null;
        String[] proj = { MediaStore.Files.FileColumns.DATA };

        // Reads the DATA column from the first row of the query; the result stays null when the
        // query returns no cursor.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            res = cursor.getString(column_index);
        }
        return res;
    }

	/**
	 * Runs the save conditions in order and reports only the first one that fails; the
	 * invalid-date message appears only once class, section and subject are all set.
	 */
	public void check() {
		if (edtTopic.getText().toString().trim().length() <= 0) {
			edtTopic.requestFocus();
			edtTopic.setError(getString(R.string.error_field_required));
		} else if (edtDetails.getText().toString().trim().length() <= 0) {
			edtDetails.requestFocus();
			edtDetails.setError(getString(R.string.error_field_required));
		}else if (edtDate.getText().toString().trim().length() <= 0) {
			edtDate.requestFocus();
			BasicFunctions.show_toast(getApplicationContext(), "Select Date First");
		} else if (classid.length() > 0 && !classid.equals("0")) {
			if (sectionid==0) {
				BasicFunctions.show_toast(getApplicationContext(), "Section Missing");
			} else if (subjectid == 0) {
				BasicFunctions.show_toast(getApplicationContext(), "Subject Missing");
			}
			else if (!isValidDate) {
				BasicFunctions.confirm_dialog_simple(ctx, "start date can't be less than today's date.");
			}
		}
				else {
			BasicFunctions.show_toast(getApplicationContext(), "Class Missing");
		}
	}

	/**
	 * The overlay is shown here only when loopvalue is 2, the first request of an All-sections
	 * run; later requests in the run leave the overlay as it is.
	 */
	@Override
	public void onTaskStart(String tag) {
		flag=0;

		if(loopvalue==2){
			progressbar.setVisibility(View.VISIBLE);
			pw_two.show();
			tap_to_retry.setVisibility(View.GONE);
			work=true;
		}
	}
	
	@Override
	public void onTaskFinish(String tag) {

		// Chains the next section until the last index; with four entries in map_sections the run
		// posts indexes 2 and 3 and then stops.
		if(isAllSection && loopvalue < (map_sections.size()-1)){
			loopvalue++;

			sectionid=map_sections.get(loopvalue);

			createHomework();

		}else{
			// The overlay stays visible in the update-with-changed-file case that
			// second_task_to_deleteFile also handles; otherwise it is hidden and work is cleared.
			if(type_of_open==Constants.Update && filechange==1 && hmwrk.getUploadedFilePath().length()>1){
				progressbar.setVisibility(View.VISIBLE);
				pw_two.show();
			}else{
				progressbar.setVisibility(View.GONE);
				pw_two.hide();
				work=false;
			}
			if(has_failed){
				BasicFunctions.show_toast(ctx, getString(R.string.internet_connection_failed));
			}
		}
	}
	@Override
	public void onTaskFailed(String tag) {
		// Clears the busy state and sets has_failed, so the menu again accepts only home.
		progressbar.setVisibility(View.GONE);
		pw_two.hide();
		has_failed = true;
		work=false;
	}
	@Override
	public void onTaskSuccess(String content, String tag) {
		// During an All-sections run, responses for earlier sections are not parsed; only the
		// response for the last index is handled.
		if(!isAllSection || loopvalue >= (map_sections.size()-1)){
			parseJson(content);
		}
	}

	/**
	 * Clears the form; hiding the attachment also sets filechange to 1.
	 */
	protected void refresh() {
		edtDate.setText("");
		edtTopic.setText("");
		edtDetails.setText("");
		edtAttachment.setText("");

		edtTopic.setError(null);
		edtDate.setError(null);
		edtDetails.setError(null);

		toggleAttachmentViews(false);
		edtTopic.requestFocus();
	}

	@Override
	public void onBackPressed() {
		// Same order as the home item: dismiss the retry view first, then confirm if any text is
		// present, and close only when all fields are empty.
		if(tap_to_retry.getVisibility()==View.VISIBLE){
			tap_to_retry.setVisibility(View.GONE);
			has_failed=false;
		}else{
			if(edtTopic.getText().toString().trim().length() > 0
					|| edtDetails.getText().toString().trim().length() > 0
					|| edtDate.getText().toString().trim().length() > 0){
				BasicFunctions.yes_no_dialog(this, "");
			}else{
				super.onBackPressed();
			}
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty change in a watched field clears the error marks on all four fields.
		if(s.length()>0){
			edtTopic.setError(null);
			edtDetails.setError(null);
			edtAttachment.setError(null);
			edtDate.setError(null);
		}
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there: 0 shows the upload
	 * error, and 1 continues the save with createHomework.
	 */
	Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			progressbar.setVisibility(View.GONE);
			pw_two.hide();
			switch (msg.what){
				case 0:
					BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.error_upload));
					break;
				case 1:
					createHomework();
					break;
			}
			return true;
		}
	});
	/**
	 * Shows the overlay, then posts the file and form fields from a new thread; filenametosend is
	 * set before message 1 is sent, so the Handler's createHomework call reads the returned name.
	 */
	private void uploadFileMultipart(final File file,final String oldName) {
		progressbar.setVisibility(View.VISIBLE);
		pw_two.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MultipartUtility multipart = new MultipartUtility("http://cmsapi.schoolhost.example/CommonSetupAPI/UploadFilesAndImages", "UTF-8");

					multipart.addFormField("ExistingFileName", "" + oldName);
					// The UploadType field follows the same cmserp split as createHomework.
					if(info.getCmserp()==1){
						multipart.addFormField("UploadType", "HomeWork");
					}else{
						multipart.addFormField("UploadType", "ERP");
					}

					multipart.addFilePart("UploadedAttachment",file);

					String response = multipart.finish();
					JSONObject jsonObject=new JSONObject(response);
					Log.i("RESPONSE UPLOAD",""+response);
					if(jsonObject!=null && jsonObject.has("returnData")){
						filenametosend=jsonObject.getString("returnData");
						handler.sendMessage(handler.obtainMessage(1));
					}else{
						handler.sendMessage(handler.obtainMessage(0));
					}
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(0));
					e.printStackTrace();
				} catch (JSONException e) {
					handler.sendMessage(handler.obtainMessage(0));
					e.printStackTrace();
				}
			}
		}).start();
	}
	public static String[] PERMISSIONS_STORAGE=
			{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * When either storage permission is missing it only requests them and opens nothing, so the
	 * menu item has to be tapped again after permission is granted.
	 */
	public void verifyStoragePermissions(Activity activity,int type) {
		// Check if we have write permission
		int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int permissionread = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED || permissionread!=PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(
					activity,
					PERMISSIONS_STORAGE,
					REQUEST_CODE
			);
		}else{
			if(REQUEST_CAMERA==type){
				chooseCamera();
			}else {
				chooseFile();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode==REQUEST_CODE){
			// Only the first entry of grantResults, READ_EXTERNAL_STORAGE, decides which toast is
			// shown.
			if(grantResults[0]== PackageManager.PERMISSION_GRANTED)
				Toast.makeText(getApplicationContext(), "PERMISSION_GRANTED",Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), "PERMISSION_DENIED",Toast.LENGTH_SHORT).show();
		}
	}
}
