/*
 * Runs a student or employee search against a remote service and lists the matching people. The
 * query starts from the keyboard action or the search button; it calls CallSearchAPI when a
 * connection is reported and otherwise only shows a no-network dialog. Results arrive through the
 * task callback methods, and onTaskSuccess passes the response body to parseJson. parseJson
 * rebuilds items_userinfo, the list shared with the UserAdapter, and showItems then chooses
 * between the list and the message text. The value of getCmserp() on the login record picks one of
 * two back ends, each with its own request shape and its own response field names, while the
 * spinner position picks student or employee in every step.
 */
package in.ixvorio.schoolapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.ixvorio.schoolapp.adapters.UserAdapter;
import in.ixvorio.schoolapp.adapters.WhiteSpinnerAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.model.Userinfo;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.student_parent.ActivityProfile;
import in.ixvorio.schoolapp.task.EventTask;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener, InterfacesAll.TaskCallbacks{

    /**
     * Log tag used when onTaskSuccess logs each raw response.
     */
    private static final String TAG = SearchActivity.class.getName();
    ImageButton btnSearch;
    EditText edtSearch;
    Context ctx;
    ListView list;
    UserAdapter adapter;
    Spinner spSearchBy;
    /**
     * Spinner labels filled in onCreate, where index 0 is student and index 1 is employee; the
     * selected index chooses the endpoint, the parse branch and the detail screen that opens on a
     * tap.
     */
    ArrayList<String> items_searchBy = new ArrayList<>();
    /**
     * Backing list handed to the UserAdapter in initViews. parseJson clears and refills it, and
     * the row click handler reads it by list position, so it must match what the adapter shows.
     */
    ArrayList<Userinfo> items_userinfo = new ArrayList<>();
    /**
     * Created in initViews with the fragment manager and the tag "search_task"; both back ends
     * send their requests through it.
     */
    EventTask search_task;
    /**
     * Holds the last response body; onTaskStart resets it to a single space before each request.
     */
    String response=" ";
    /**
     * Set true by onTaskFailed, and by parseJson when the response reports no success.
     */
    boolean hasFailed;
    TextView txtNoDetails;
    /**
     * Full-screen overlay shown while a request runs; it has an empty click listener so taps do
     * not reach the views underneath.
     */
    RelativeLayout progressbar;
    LinearLayout layoutSearch;
    Toolbar mToolbar;
    LoginInfo info;
    LoadingProgress pw_two;
    ConnectionDetector connectionDector;
    /**
     * color is a resolved color value used for the toolbar, the divider and the spinner popup;
     * color_light keeps whatever get_color_light returns, without the ContextCompat lookup.
     */
    int color,color_light;
    /**
     * Sets up the screen in a fixed order: toolbar and colors first, then views, then the spinner
     * and listeners that rely on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        BasicFunctions.setStatusbarColor(this);
        ctx=this;
        // get_color returns a resource id, and ContextCompat turns it into the actual color.
        // initViews reads this field, so this line must run before it.
        color = ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx));
        color_light = BasicFunctions.get_color_light(ctx);
        connectionDector = new ConnectionDetector(ctx);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(color);
        // The title comes from the type_of_open intent extra; when the builder is null the default
        // title stays.
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar(getIntent().getStringExtra(Constants.type_of_open));
        if(builder!=null) {
            getSupportActionBar().setTitle(builder);
        }

        // initViews assigns every view and the login info that the listeners below read, so it
        // must run before they are attached or they would dereference null fields.
        initViews();
        // Clearing first keeps the spinner at exactly the two entries, which is what the position
        // checks across the class assume.
        items_searchBy.clear();
        items_searchBy.add("Student");
        items_searchBy.add("Employee");
        ArrayAdapter<String> spinner_top = new WhiteSpinnerAdapter(this, R.layout.spinner_item, items_searchBy);
        spinner_top.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSearchBy.setAdapter(spinner_top);
        // Swallow clicks so the views behind the progress overlay stay inactive
        progressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Changing the category sets the hint text for the current back end, then clears the old
        // results and query so rows of one kind can never be opened with the other kind's detail
        // screen.
        spSearchBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When getCmserp() is 1 the hint lists more searchable fields than the other back
                // end does; the text is the only difference here.
                if(info.getCmserp()==1){
                    if(position ==0) {
                        txtNoDetails.setText("Search Student by Name, Addmission No, Roll No, Email Address or Class Name");
                    }
                    else if(position==1){
                        txtNoDetails.setText("Search Employee by Name, Department Name, Designation Name, Email Address or Address");
                    }
                }
                else{
                    if(position ==0) {
                        txtNoDetails.setText("Search Student by Name");
                    }
                    else if(position==1){
                        txtNoDetails.setText("Search Employee by Name");
                    }
                }

                if(position==2){
                    txtNoDetails.setText("Search Parent by Name");
                }
                // The list view is hidden in the same step, so the adapter is not notified about
                // the emptied list here.
                items_userinfo.clear();

                txtNoDetails.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                edtSearch.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Keyboard path for a search, with the same validation and connectivity choice as the
        // search button in onClick.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Fires for the custom action id R.id.login or for IME_NULL, the plain Enter key.
                // It returns true to consume the event; any other action returns false so the
                // default handling runs.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    // A query that is blank after trimming shows a field error and sends nothing;
                    // the untrimmed text is what goes into the request.
                    if (edtSearch.getText().toString().trim().length() > 0) {
                        BasicFunctions.hideKeyboard(edtSearch, ctx);
                        if (connectionDector.isConnectingToInternet()) {
                            CallSearchAPI();
                        } else {
                            serachOffline();
                        }

                    } else {
                        edtSearch.setError(getString(R.string.error_field_required));
                    }
                    return true;
                }
                return false;
            }
        });
        // The tapped position indexes items_userinfo directly. Position 0 opens ActivityProfile
        // with the extra "com.child.data", and position 1 opens EmpDetails with "com.emp.data".
        // Userinfo must be Parcelable or Serializable for putExtra to accept it.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Userinfo uinfo=items_userinfo.get(position);
                if(spSearchBy.getSelectedItemPosition() ==0){
                    Intent in1=new Intent(ctx, ActivityProfile.class);
                    in1.putExtra("com.child.data",uinfo);
                    startActivity(in1);
                }
                else if(spSearchBy.getSelectedItemPosition() ==1){
                    Intent in1=new Intent(ctx, EmpDetails.class);
                    in1.putExtra("com.emp.data",uinfo);
                    startActivity(in1);
                }
                else if(uinfo.getProfileId()==Constants.return_parent(info.getCmserp())){

                }

            }
        });
    }


    /**
     * The lint annotation covers the platform calls in this method, such as setting the spinner
     * popup background.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        // Stores the current login, whose getCmserp(), role and school fields shape every request
        // and parse.
        info= BasicFunctions.Current_login();
        search_task= new EventTask(getFragmentManager(), "search_task");
        list= (ListView) findViewById(R.id.searchList);
        spSearchBy= (Spinner) findViewById(R.id.spSearchBy);
        btnSearch= (ImageButton) findViewById(R.id.btnSearch);
        txtNoDetails= (TextView) findViewById(R.id.txtNoDetails);
        edtSearch= (EditText) findViewById(R.id.edtSearch);
        pw_two=(LoadingProgress)findViewById(R.id.progressBarFour);
        progressbar= (RelativeLayout) findViewById(R.id.progressbar);
        layoutSearch=(LinearLayout)findViewById(R.id.layoutSearch);
        findViewById(R.id.line1).setBackgroundColor(color);
        // The spinner background must be a GradientDrawable for this cast; it is recolored with
        // the theme color and used as the popup background.
        GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx,R.drawable.spinner_bg);
        sd.setColor(color);
        spSearchBy.setPopupBackgroundDrawable(sd);
        btnSearch.setOnClickListener(this);
        txtNoDetails.setOnClickListener(this);
        // The adapter shares items_userinfo but is only attached to the ListView inside parseJson,
        // so nothing is listed before the first response.
        adapter=new UserAdapter(ctx, items_userinfo, spSearchBy.getSelectedItemPosition());
        // A user whose role id equals return_teacher for this back end gets no spinner, so the
        // selection stays at its first entry and only student searches are possible.
        if(info.getRole_id()== Constants.return_teacher(info.getCmserp())){
            spSearchBy.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the request for the current back end and spinner position and starts search_task; the
     * response comes back through the task callbacks.
     */
    private void CallSearchAPI() {
        try {
            // With getCmserp() equal to 1 the request is a JSON POST. For the query abc the body
            // is SchoolId and SessionId, plus pageModel with PageSize 1000, SortBy FirstName,
            // SortDir desc and SerachTerm abc.
            if(info.getCmserp()==1){
                JSONObject object_to_send=new JSONObject();
                object_to_send.put("SchoolId",info.getSchool_code());
                object_to_send.put("SessionId", info.getAcsessionid());
                JSONObject objSubDetails=new JSONObject();
                // Asks for up to 1000 rows in one page; no later page is ever requested, so any
                // further matches are not shown.
                objSubDetails.put("PageSize",1000);
                objSubDetails.put("SortBy","FirstName");
                objSubDetails.put("SortDir","desc");
                objSubDetails.put("SerachTerm",edtSearch.getText().toString());

                object_to_send.put("pageModel",objSubDetails);
                // The body is sent as UTF-8 bytes. UTF-8 is a charset every Java platform must
                // support, so the encoding catch below is not expected to fire.
                ByteArrayEntity entity=new ByteArrayEntity(object_to_send.toString().getBytes("UTF-8"));
                String URL=null;

                // Any position other than 0 or 1 leaves URL null, and then no request is started.
                if(spSearchBy.getSelectedItemPosition() ==0){
                    URL= "StudentAPI/GetStudents";
                }
                else if(spSearchBy.getSelectedItemPosition() ==1){
                    URL="EmployeeAPI/GetEmployees";
                }
                // Logs the full endpoint and request body at error level each time.
                Log.e("json","http://cmsapi.example/"+URL+"////"+object_to_send.toString());
                if(URL!=null) {
                    search_task.startpost("http://cmsapi.example/" + URL, entity, false);
                }
            }
            else {
                // The other back end puts the parameters in the URL path. Uri.encode escapes the
                // user's name and the query, so a query such as a b/c becomes a%20b%2Fc and stays
                // one path segment.
                String URL=null;
                if(spSearchBy.getSelectedItemPosition() ==0){
                    // The student search also adds getUserIdentityKey as a last segment, without
                    // encoding; the employee search below has no such segment.
                    URL="http://schoolservice.example/ACEStudentService.svc/StudentSearchNew/"+Uri.encode(info.getName())+"/"+Uri.encode(edtSearch.getText().toString())+"/"+info.getUserIdentityKey() ;

                }
                if(spSearchBy.getSelectedItemPosition() ==1){
                    URL="http://schoolservice.example/ACEEmployeeService.svc/EmployeeSearch/"+Uri.encode(info.getName())+"/"+Uri.encode(edtSearch.getText().toString());
                }

                if(URL!=null) {
                    // Started without a body, unlike startpost in the other branch.
                    search_task.start(URL, null, false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    /**
     * Turns a response body into Userinfo rows. The envelope must hold a boolean IsSucess and, on
     * success, a ResponseData array. The field names depend on getCmserp() and on the spinner
     * position at parse time, which must still match the endpoint that was called.
     */
    private void parseJson(String content) {
        try {
            // A fresh login lookup kept in a local variable that hides the info field for the rest
            // of this method.
            LoginInfo info=BasicFunctions.Current_login();
             JSONObject job2;
            JSONObject objt=new JSONObject(content);
            // getBoolean throws when IsSucess is missing, which sends control to the catch block
            // below.
            if(objt.getBoolean("IsSucess")){
                // Old rows are dropped only on a success response; on failure they stay in the
                // list but are hidden.
                items_userinfo.clear();
                JSONArray ResponseData=objt.getJSONArray("ResponseData");
                if(ResponseData.length()>0){
                    for(int i=0;i<ResponseData.length();i++){
                        int profileid;
                        Userinfo cd;
                        job2 = ResponseData.getJSONObject(i);
                        if(spSearchBy.getSelectedItemPosition() ==0){
                            // Default profile id for student rows on this back end.
                            profileid=Constants.return_student(info.getCmserp());
                             cd = new Userinfo();
                            if(info.getCmserp()==1){
                                // getInt and getString throw on a missing key, ending the whole
                                // loop. Rows already added remain, and the catch block shows them.
                                cd.setUser(new CodeName(job2.getInt("StudentId"),job2.getString("FullName")));
                                cd.setEmp_code(job2.getString("StudentId"));
                                cd.setAdmissionNo(job2.getString("AdmissionNo"));
                                cd.setCodename1(new CodeName(job2.getInt("ClassId"),job2.getString("ClassName")));
                                cd.setCodename2(new CodeName(job2.getInt("SectionId"),job2.getString("SectionName")));
                                // org.json returns a JSON null as the text "null", so that test
                                // sends a null IsIScuela to false; getBoolean also accepts the
                                // strings true and false.
                                if(job2.has("IsIScuela")&& !job2.getString("IsIScuela").equals(null) && !job2.getString("IsIScuela").equals("null") ){
                                    cd.setIscuela(job2.getBoolean("IsIScuela"));
                                }else {
                                    cd.setIscuela(false);
                                }
                                cd.setProfileId(profileid);
                                // Keeps the first ten characters of DOB. A shorter value,
                                // including the four-character text "null", falls back to a single
                                // space.
                                if(job2.has("DOB") && job2.getString("DOB").length()>=10){
                                    cd.setDob(job2.getString("DOB").substring(0,10));
                                }
                                else {
                                    // A single space marks a missing text field for most fields;
                                    // gender uses "-" and the mobile numbers in this branch use an
                                    // empty string.
                                    cd.setDob(" ");
                                }
                                if(job2.has("EmailId") && !job2.getString("EmailId").equals(null) && !job2.getString("EmailId").equals("null")  ){
                                    cd.setEmail(job2.getString("EmailId"));
                                }
                                else {
                                    cd.setEmail(" ");
                                }
                                if(job2.has("RollNo")&& !job2.getString("RollNo").equals(null) && !job2.getString("RollNo").equals("null") ){
                                    cd.setRollNo(job2.getString("RollNo"));
                                }
                                else {
                                    cd.setRollNo(" ");
                                }
                                if(job2.has("ProfilePicture")){
                                    cd.setProfile_image(job2.getString("ProfilePicture"));
                                }
                                else {
                                    cd.setProfile_image(" ");
                                }
                                if(job2.has("GenderName")){
                                    cd.setGender(job2.getString("GenderName"));
                                }
                                else {
                                    cd.setGender("-");
                                }
                                if(job2.has("FullAddress")){
                                    cd.setAddress(job2.getString("FullAddress"));
                                }
                                else {
                                    cd.setAddress(" ");
                                }
                                if(job2.has("FatherName")){
                                    cd.setFatherName(job2.getString("FatherName"));
                                }
                                else {
                                    cd.setFatherName(" ");
                                }
                                if(job2.has("MobileNo")){
                                    cd.setMobileno(job2.getString("MobileNo"));
                                }
                                else {
                                    cd.setMobileno("");
                                }
                                if(job2.has("FatherMobile")){
                                    cd.setFatherContact(job2.getString("FatherMobile"));
                                }
                                else {
                                    cd.setFatherContact("");
                                }
                            }else {
                                // This back end gives codes and names under different keys and no
                                // class or section ids, so those codes are set to 0 and only the
                                // names are kept.
                                cd.setUser(new CodeName(job2.getInt("StudentCode"),job2.getString("StudentName")));
                                cd.setEmp_code(job2.getString("StudentCode"));
                                cd.setAdmissionNo(job2.getString("AdmissionNo"));
                                cd.setCodename1(new CodeName(0,job2.getString("ClassName")));
                                cd.setCodename2(new CodeName(0,job2.getString("SectionName")));
                                if(job2.has("IsIScuela")){
                                    cd.setIscuela(job2.getBoolean("IsIScuela"));
                                }else {
                                    cd.setIscuela(false);
                                }
                                cd.setProfileId(profileid);
                                // DOB is stored as received here, with no ten-character cut.
                                if(job2.has("DOB")){
                                    cd.setDob(job2.getString("DOB"));
                                }
                                else {
                                    cd.setDob(" ");
                                }
                                // The email key here is Email, not EmailId as in the other back
                                // end.
                                if(job2.has("Email") && !job2.getString("Email").equals(null) && !job2.getString("Email").equals("null")  ){
                                    cd.setEmail(job2.getString("Email"));
                                }
                                else {
                                    cd.setEmail(" ");
                                }
                                if(job2.has("RollNo")&& !job2.getString("RollNo").equals(null) && !job2.getString("RollNo").equals("null") ){
                                    cd.setRollNo(job2.getString("RollNo"));
                                }
                                else {
                                    cd.setRollNo(" ");
                                }
                                if(job2.has("ProfileImage")){
                                    cd.setProfile_image(job2.getString("ProfileImage"));
                                }
                                else {
                                    cd.setProfile_image(" ");
                                }
                                if(job2.has("Gender")){
                                    cd.setGender(job2.getString("Gender"));
                                }
                                else {
                                    cd.setGender("-");
                                }
                                if(job2.has("FullAddress")){
                                    cd.setAddress(job2.getString("FullAddress"));
                                }
                                else {
                                    cd.setAddress(" ");
                                }
                                if(job2.has("FatherName")){
                                    cd.setFatherName(job2.getString("FatherName"));
                                }
                                else {
                                    cd.setFatherName(" ");
                                }
                                if(job2.has("MobileNo")){
                                    cd.setMobileno(job2.getString("MobileNo"));
                                }
                                else {
                                    cd.setMobileno(" ");
                                }
                            }
                            // Each student row is appended in response order, and that order is
                            // the list position used by the click handler.
                            items_userinfo.add(cd);
                        }
                        else if(spSearchBy.getSelectedItemPosition() ==1){
                            // Default profile id for employees, used only when EmpleyeeProfileId
                            // is absent from the row.
                            profileid=Constants.return_teacher(info.getCmserp());
                             cd=new Userinfo();
                            // SpouseName is read the same way for both back ends, so it is handled
                            // before the branch.
                            if(job2.has("SpouseName") && !job2.getString("SpouseName").equals(null) && !job2.getString("SpouseName").equals("null") ){
                                cd.setSpouseName(job2.getString("SpouseName"));
                            }
                            else {
                                cd.setSpouseName(" ");
                            }
                            if(info.getCmserp()==1) {

                                // The employee's CodeName has code 0 and only the name; the
                                // employee id is stored as text in emp_code.
                                cd.setUser(new CodeName(0, job2.getString("FullName")));
                                cd.setEmp_code(job2.getString("EmpId"));
                                cd.setCodename1(new CodeName(job2.getInt("DepartmentId"),job2.getString("DepartmentName")));
                                cd.setCodename2(new CodeName(job2.getInt("DesignationId"),job2.getString("DesignationName")));
                                cd.setAdmissionNo(" ");
                                if(job2.has("EmpleyeeProfileId") ){
                                    cd.setProfileId(job2.getInt("EmpleyeeProfileId"));
                                }
                                else {
                                    cd.setProfileId(profileid);
                                }
                                // Besides the null checks, DOB needs at least ten characters
                                // before the first ten are kept; anything shorter becomes a single
                                // space.
                                if(job2.has("DOB") && !job2.getString("DOB").equals(null) && !job2.getString("DOB").equals("null") && job2.getString("DOB").length()>=10  ){
                                    cd.setDob(job2.getString("DOB").substring(0,10));
                                }
                                else {
                                    cd.setDob(" ");
                                }
                                if(job2.has("MaritalStatus")&& !job2.getString("MaritalStatus").equals(null) && !job2.getString("MaritalStatus").equals("null") ){
                                    cd.setMaritalStatus(job2.getString("MaritalStatus"));
                                }
                                else {
                                    cd.setMaritalStatus(" ");
                                }
                                if(job2.has("EmailId")&& !job2.getString("EmailId").equals(null) && !job2.getString("EmailId").equals("null") ){
                                    cd.setEmail(job2.getString("EmailId"));
                                }
                                else {
                                    cd.setEmail(" ");
                                }

                                if(job2.has("ProfilePicture")){
                                    cd.setProfile_image(job2.getString("ProfilePicture"));
                                }
                                else {
                                    cd.setProfile_image(" ");
                                }
                                if(job2.has("GenderName")){
                                    cd.setGender(job2.getString("GenderName"));
                                }
                                else {
                                    cd.setGender("-");
                                }
                                if(job2.has("FullAddress")){
                                    cd.setAddress(job2.getString("FullAddress"));
                                }
                                else {
                                    cd.setAddress(" ");
                                }
                                if(job2.has("FatherName")){
                                    cd.setFatherName(job2.getString("FatherName"));
                                }
                                else {
                                    cd.setFatherName(" ");
                                }
                                // This back end sends the phone number under ContactNo; the other
                                // one uses MobileNo.
                                if(job2.has("ContactNo")){
                                    cd.setMobileno(job2.getString("ContactNo"));
                                }
                                else {
                                    cd.setMobileno(" ");
                                }

                            }
                            else {
                                // Same mapping as above but with this back end's keys: EmpName,
                                // EmpCode, DeptCode/DeptName and DesignationCode/DesignationName.
                                cd.setUser(new CodeName(0, job2.getString("EmpName")));
                                cd.setEmp_code(job2.getString("EmpCode"));
                                cd.setCodename1(new CodeName(job2.getInt("DeptCode"),job2.getString("DeptName")));
                                cd.setCodename2(new CodeName(job2.getInt("DesignationCode"),job2.getString("DesignationName")));
                                cd.setAdmissionNo(" ");
                                if(job2.has("EmpleyeeProfileId") ){
                                    cd.setProfileId(job2.getInt("EmpleyeeProfileId"));
                                }
                                else {
                                    cd.setProfileId(profileid);
                                }
                                if(job2.has("DOB") && !job2.getString("DOB").equals(null) && !job2.getString("DOB").equals("null") && job2.getString("DOB").length()>=10   ){
                                    cd.setDob(job2.getString("DOB").substring(0,10));
                                }
                                else {
                                    cd.setDob(" ");
                                }
                                // This back end names the marital status field fsMaritalStatus.
                                if(job2.has("fsMaritalStatus") && !job2.getString("fsMaritalStatus").equals(null) && !job2.getString("fsMaritalStatus").equals("null")   ){
                                    cd.setMaritalStatus(job2.getString("fsMaritalStatus"));
                                }
                                else {
                                    cd.setMaritalStatus(" ");
                                }
                                if(job2.has("EmailId")&& !job2.getString("EmailId").equals(null) && !job2.getString("EmailId").equals("null") ){
                                    cd.setEmail(job2.getString("EmailId"));
                                }
                                else {
                                    cd.setEmail(" ");
                                }

                                if(job2.has("ProfilePicture")){
                                    cd.setProfile_image(job2.getString("ProfilePicture"));
                                }
                                else {
                                    cd.setProfile_image(" ");
                                }
                                if(job2.has("Gender")){
                                    cd.setGender(job2.getString("Gender"));
                                }
                                else {
                                    cd.setGender("-");
                                }
                                if(job2.has("FullAddress")){
                                    cd.setAddress(job2.getString("FullAddress"));
                                }
                                else {
                                    cd.setAddress(" ");
                                }
                                if(job2.has("FatherName")){
                                    cd.setFatherName(job2.getString("FatherName"));
                                }
                                else {
                                    cd.setFatherName(" ");
                                }
                                if(job2.has("MobileNo")){
                                    cd.setMobileno(job2.getString("MobileNo"));
                                }
                                else {
                                    cd.setMobileno(" ");
                                }
                            }
                            // Each employee row is appended in response order, which fixes its
                            // list position.
                            items_userinfo.add(cd);
                        }

                    }
                }
                // Runs even when ResponseData is empty; showItems then shows the no-data message.
                showItems();
            }
            else {
                // A response with IsSucess false shows the no-data message and hides the list,
                // whatever rows were there before.
                hasFailed=true;
                txtNoDetails.setVisibility(View.VISIBLE);
                txtNoDetails.setText("No Data Found");
                list.setVisibility(View.GONE);
            }
            // Attaching the adapter here, after each parse, is what first connects the shared list
            // to the ListView.
            adapter.notifyDataSetChanged();
            list.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            list.setAdapter(adapter);
            showItems();
        }
    }

    /** Shows the parsed rows, or "No Data Found" when there are none. */
    private void showItems() {
        // Relies on the caller having just refilled items_userinfo; the adapter refresh is done by
        // the caller.
        if(items_userinfo.size()>0){
            list.setVisibility(View.VISIBLE);
        }
        else {
            list.setVisibility(View.GONE);
            txtNoDetails.setVisibility(View.VISIBLE);
            txtNoDetails.setText("No Data Found");
        }
    }

    /**
     * Handles the search button with the same checks as the keyboard action: a non-blank query,
     * then an online request or the no-network dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSearch:
                if (edtSearch.getText().toString().trim().length() > 0) {
                    BasicFunctions.hideKeyboard(edtSearch, ctx);
                    if (connectionDector.isConnectingToInternet()) {
                        CallSearchAPI();
                    } else {
                        serachOffline();
                    }

                } else {
                    edtSearch.setError(getString(R.string.error_field_required));
                }


                break;
        }
    }
    /**
     * The home arrow closes this screen; the superclass still gets the event after finish is
     * called.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Shows the blocking overlay and clears the stored response before a request runs.
     */
    @Override
    public void onTaskStart(String tag) {
        progressbar.setVisibility(View.VISIBLE);
        pw_two.show();
        response=" ";
    }

    /**
     * Hides the overlay; the list and message are set by parseJson, not here.
     */
    @Override
    public void onTaskFinish(String tag) {
        progressbar.setVisibility(View.GONE);
        pw_two.hide();
    }

    /**
     * Only hides the overlay and sets hasFailed; the list and message text keep their previous
     * state.
     */
    @Override
    public void onTaskFailed(String tag) {
        hasFailed=true;
        progressbar.setVisibility(View.GONE);
        pw_two.hide();
    }

    /**
     * Stores and logs the full body, then parses it into the list on this same call.
     */
    @Override
    public void onTaskSuccess(String content, String tag) {
        response=content;
        Log.i(TAG,"RESPONSE="+content);
        parseJson(content);

    }
    /**
     * No local search is done when offline; the user only sees the no-network message in a simple
     * dialog.
     */
    private void serachOffline() {
        BasicFunctions.confirm_dialog_simple(ctx,getResources().getString(R.string.no_network));
    }
}
