/*
 * Lists a student's fee cycles and turns a chosen cycle's online payment record into a PDF
 * receipt, which is then opened in a viewer. The student id comes either from the login record or
 * from a parcelable in the host activity's intent, depending on the role. Background threads fetch
 * JSON and post integer codes to a main-thread Handler, which shows an error (0), fills the list
 * (1) or starts the logo download (2). A receipt passes through generate, the storage permission
 * check, the receipt fetch, the logo download and then PDF writing. receiptModel and
 * schoolLogoBitmap carry data between these steps, so they must run in that order.
 */
package in.ixvorio.schoolapp.student_parent;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.FeeBasicAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.interfaces.ReceiptGenerateInterface;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.FeeCycle;
import in.ixvorio.schoolapp.model.ReceiptModel;
import in.ixvorio.schoolapp.model.Userinfo;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.network.JSONParser;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own ReceiptGenerateInterface, so the rows of the adapter call back into generate
 * here.
 */
public class FeeFragment extends Fragment implements ReceiptGenerateInterface {

    private LoadingProgress pDialog;
    private Toolbar mToolbar;
    private TextView textViewstatus;
    private Context mContext;

    private int color;
    private LoginInfo loginInfo;
    private ListView fee_details;
    private TextView txtNoDetails1;
    private ConnectionDetector connectionDetector;
    private int profile_id;
    private String school_id;
    private String errorMessage;
    private LinearLayout ll_header;
    private View rootView;

    private ReceiptGenerateInterface receiptGenerateInterface;
    private RelativeLayout progressBar1;
    /**
     * Filled in init; in the shown code only student_id goes into URLs and the adapter, and
     * class_id and section_id are set only for the student and parent roles.
     */
    int student_id, class_id, section_id;
    /**
     * Matched in onRequestPermissionsResult to tell this fragment's storage request apart from any
     * other permission result.
     */
    public static final int REQUEST_CODE = 17;
    private FeeBasicAdapter feeBasicAdapter;
    /**
     * Stays null until DownloadImageTask decodes a logo; while it is null, addImageDoc leaves the
     * logo out of the receipt.
     */
    private Bitmap schoolLogoBitmap = null;
    private ReceiptModel receiptModel;
    /**
     * Holds the cycle while the permission dialog is open; it is cleared when the result arrives,
     * so a later result cannot generate the same receipt again.
     */
    private FeeCycle pendingFeeCycle;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with fields such as pendingFeeCycle and receiptModel, across
        // configuration changes instead of recreating it.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only inflates here; init looks up every view through rootView, so it relies on this
        // having already run.
        rootView = inflater.inflate(R.layout.fee_layout, container, false);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Setup runs each time the page becomes visible, so the cycles are fetched again and a
        // fresh adapter is built on every visit.
        if (isVisibleToUser) {
            receiptGenerateInterface = this;
            mContext = getActivity();
            // get_color yields a color resource id, which is resolved here to a color value for
            // the header background.
            color = ContextCompat.getColor(mContext, BasicFunctions.get_color(mContext));
            init();
        }
    }

    private void init() {
        loginInfo = BasicFunctions.Current_login();
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar_actionbar);
        mToolbar.setVisibility(View.GONE);
        connectionDetector = new ConnectionDetector(mContext);
        profile_id = loginInfo.getRole_id();
        school_id = loginInfo.getSchool_code();
        ll_header = (LinearLayout) rootView.findViewById(R.id.ll_header);
        ll_header.setBackgroundColor(color);
        progressBar1 = (RelativeLayout) rootView.findViewById(R.id.progressbar);
        pDialog = (LoadingProgress) rootView.findViewById(R.id.progressBarFour);
        fee_details = (ListView) rootView.findViewById(R.id.fee_details);
        txtNoDetails1 = (TextView) rootView.findViewById(R.id.txtNoDetails1);
        textViewstatus = (TextView) rootView.findViewById(R.id.status);
        textViewstatus.setVisibility(View.VISIBLE);

        // The role picks where the ids come from. A student's ids are login-record strings parsed
        // as ints, which throws on non-numeric text. A parent's come from a ChildData extra. Any
        // other role reads a Userinfo from the same extra key, hides the status text and leaves
        // class and section unset.
        if (profile_id == Constants.return_student(loginInfo.getCmserp())) {
            student_id = Integer.parseInt(loginInfo.getUserIdentityKey());
            class_id = Integer.parseInt(loginInfo.getClasscode());
            section_id = Integer.parseInt(loginInfo.getSectioncode());
        } else if (profile_id == Constants.return_parent(loginInfo.getCmserp())) {
            ChildData childData = (ChildData) getActivity().getIntent().getParcelableExtra("com.child.data");
            student_id = childData.getFnStudentCode();
            class_id = Integer.parseInt(childData.getFnClassCode());
            section_id = Integer.parseInt(childData.getFnSectionCode());
        }
        else  {
            textViewstatus.setVisibility(View.GONE);
            Userinfo info = (Userinfo) getActivity().getIntent().getParcelableExtra("com.child.data");
            student_id = info.getUser().getId();
        }

        // This adapter is replaced by the one built in getFeeCycles's thread once data arrives.
        feeBasicAdapter = new FeeBasicAdapter(mContext, "" + student_id, receiptGenerateInterface);
        getFeeCycles();
    }


    /**
     * Goes straight to the receipt fetch only when both storage permissions are held; otherwise it
     * parks the cycle and asks, and the flow resumes in onRequestPermissionsResult.
     */
    public void verifyStoragePermissions(FeeCycle data) {
        // Check if we have read and write permission
        int writePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
            getDetailReceipt(data);
        } else {
            // We don't have permission so prompt the user
            pendingFeeCycle = data;
            // Uses the fragment's own requestPermissions, so the answer is delivered to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(
                    PERMISSIONS_STORAGE,
                    REQUEST_CODE
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE && pendingFeeCycle != null) {
            FeeCycle data = pendingFeeCycle;
            pendingFeeCycle = null;
            // Starts false for an empty result array, as when the dialog is dismissed, then ANDs
            // each entry. For example, [GRANTED, DENIED] yields false and the receipt is dropped
            // without a message.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                getDetailReceipt(data);
            }
        }
    }

    /**
     * Get the student's fee cycles from the server
     */
    private void getFeeCycles() {
        // When offline, shows a dialog and leaves the current list as it is.
        if (connectionDetector.isConnectingToInternet()) {
            progressBar1.setVisibility(View.VISIBLE);
            pDialog.show();

            new Thread(new Runnable() {
                public void run() {
                    JSONParser jsonParser = new JSONParser();
                    // The login name is URL-encoded, so a space becomes %20; the student id
                    // follows as the last path segment.
                    String URL = "http://schoolapp.example/ACEFee.svc/GetFeeCycleWiseDetails/" + Uri.encode(loginInfo.getName()) + "/" + student_id;
                    String response = jsonParser.makeHttpRequest(URL, "GET", null);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing or false success flag falls through to the Message branch; a
                        // missing Message throws JSONException, which is handled like malformed
                        // JSON.
                        if (jsonObject != null && jsonObject.has("IsSucess") && jsonObject.getBoolean("IsSucess")) {
                            // network call success
                            if (jsonObject.has("ResponseData")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("ResponseData");
                                Gson gson = new Gson();
                                // a new adapter, not yet shown, as this thread may not touch the list's views
                                feeBasicAdapter = new FeeBasicAdapter(mContext, "" + student_id, receiptGenerateInterface);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each array element goes back to a JSON string and then into
                                    // a FeeCycle through Gson, keeping the server's order.
                                    FeeCycle feeCycle = gson.fromJson(jsonArray.getJSONObject(i).toString(), FeeCycle.class);
                                    feeBasicAdapter.add(feeCycle);
                                }
                                // Codes read by mhandler are 0 for error, 1 for list ready and 2
                                // for receipt fetched; errorMessage is written before any code 0
                                // is sent, so the handler reads the new text.
                                mhandler.sendMessage(mhandler.obtainMessage(1));
                            } else {
                                errorMessage = jsonObject.getString("Message");
                                mhandler.sendMessage(mhandler.obtainMessage(0));
                            }
                        } else {
                            errorMessage = jsonObject.getString("Message");
                            mhandler.sendMessage(mhandler.obtainMessage(0));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON shows a generic string resource instead of a server
                        // message.
                        errorMessage = getResources().getString(R.string.not_accessible);
                        mhandler.sendMessage(mhandler.obtainMessage(0));
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            BasicFunctions.confirm_dialog_simple(mContext, getResources().getString(R.string.no_network));
        }
    }


    /**
     * Built at field initialisation, so its callback runs on the thread that created the fragment;
     * every message hides the progress views first.
     */
    Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // UI Changes
            progressBar1.setVisibility(View.GONE);
            pDialog.hide();
            switch (msg.what) {
                case 0:
                    BasicFunctions.confirm_dialog_simple(mContext, errorMessage);
                    break;
                case 1:
                    setDetailsList();
                    break;
                case 2:
                    // getting image url
                    String url = "http://" + loginInfo.getSchoollogo();
                    DownloadImageTask downloadImageTask = new DownloadImageTask();
                    downloadImageTask.execute(url);
                    break;
            }
            return true;
        }
    });

    /**
     * Instantiate the list view
     */
    private void setDetailsList() {
        // The adapter is attached only when it holds rows; an empty result shows the "no details"
        // text instead of the list.
        if (feeBasicAdapter.getCount() > 0) {
            fee_details.setAdapter(feeBasicAdapter);
            txtNoDetails1.setVisibility(View.GONE);
            fee_details.setVisibility(View.VISIBLE);
        } else {
            txtNoDetails1.setVisibility(View.VISIBLE);
            fee_details.setVisibility(View.GONE);
        }

    }

    /**
     * Reload the fee cycles when the result code is 100
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 triggers a reload; the request code is not checked.
        if (resultCode == 100) {
            getFeeCycles();
        }
    }

    /**
     * To generate the payment receipt
     */
    @Override
    public void generate(FeeCycle data) {
        // Called from the adapter's rows; all receipt work waits on the permission check.
        verifyStoragePermissions(data);
    }

    /**
     * To fetch the payment receipt details from the server
     */
    private void getDetailReceipt(FeeCycle data) {
        if (connectionDetector.isConnectingToInternet()) {
            progressBar1.setVisibility(View.VISIBLE);
            pDialog.show();
            new Thread(new Runnable() {
                public void run() {
                    JSONParser jsonParser = new JSONParser();
                    String URL = "http://schoolapp.example/ACEFee.svc/OnlineFeeReceipt/" + Uri.encode(loginInfo.getName()) + "/"
                            + data.getCycleId() + "/" + student_id;
                    String response = jsonParser.makeHttpRequest(URL, "GET", null);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null && jsonObject.has("IsSucess") && jsonObject.getBoolean("IsSucess")) {
                            // network call success
                            if (jsonObject.has("ResponseData")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("ResponseData");
                                Gson gson = new Gson();
                                // Only the first element of ResponseData is used; an empty array
                                // makes getJSONObject(0) throw JSONException, which is reported as
                                // not accessible.
                                receiptModel = gson.fromJson(jsonArray.getJSONObject(0).toString(), ReceiptModel.class);
                                // on success network call, download asynchronously the image
                                mhandler.sendMessage(mhandler.obtainMessage(2));
                            } else {
                                errorMessage = jsonObject.getString("Message");
                                mhandler.sendMessage(mhandler.obtainMessage(0));
                            }
                        } else {
                            errorMessage = jsonObject.getString("Message");
                            mhandler.sendMessage(mhandler.obtainMessage(0));
                        }
                    } catch (JSONException e) {
                        errorMessage = getResources().getString(R.string.not_accessible);
                        mhandler.sendMessage(mhandler.obtainMessage(0));
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            BasicFunctions.confirm_dialog_simple(getActivity(), getResources().getString(R.string.no_network));
        }
    }

    /**
     * This is the asynchronous task to download school logo if available from the server
     */
    private class DownloadImageTask extends AsyncTask<String, String, Bitmap> {
        private static final String LOG_E_TAG = "DownloadImageTask";

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar1.setVisibility(View.VISIBLE);
            pDialog.show();
        }

        /**
         * On any exception it logs and returns whatever schoolLogoBitmap already holds;
         * decodeStream can also give null for data it cannot decode.
         */
        protected Bitmap doInBackground(String... params) {
            HttpURLConnection connection = null;
            InputStream input = null;
            try {
                URL imageURL = new URL(params[0]);
                connection = (HttpURLConnection) imageURL.openConnection();
                connection.setDoInput(true);
                connection.connect();
                input = connection.getInputStream();
                // Writes the field directly; onPostExecute ignores its argument, and generatePdf
                // reads this field.
                schoolLogoBitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                Log.e(LOG_E_TAG, e.getMessage());
                e.printStackTrace();
            } finally {
                // The stream and the connection are released in finally, whether decoding worked
                // or not.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return schoolLogoBitmap;
        }

        protected void onPostExecute(Bitmap bitmap) {
            progressBar1.setVisibility(View.GONE);
            pDialog.hide();
            // The PDF is written after the download whether or not a logo was obtained, so a
            // failed logo still yields a receipt.
            generatePdf();
        }
    }


    /**
     * This method generates the payment receipt as a pdf form
     */

    private void generatePdf() {


        // Receipts go to external storage root / app name / "Fee Receipts"; mkdir results are not
        // checked, so a missing folder surfaces as FileNotFoundException and the failure toast.
        File SDCardRoot = Environment.getExternalStorageDirectory().getAbsoluteFile();
        File fname = new File(SDCardRoot, getResources().getString(R.string.app_name));
        if (!fname.exists())
            fname.mkdir();

        File finner=new File(fname, "Fee Receipts");
        if (!finner.exists())
            finner.mkdir();

        // The name is candidate_cycle_session.pdf, so a second receipt for the same student, cycle
        // and session overwrites the first.
        File file = new File(finner, fileNamePart(receiptModel.getCandidateName()) + "_"
                + fileNamePart(receiptModel.getFsCycleName()) + "_"
                + fileNamePart(receiptModel.getFsSessionName()) + ".pdf");
        Document document = new Document(PageSize.A4);
        // Becomes true only after all content is added; the document is closed on both paths
        // before choosing between viewer and toast.
        boolean written = false;

        try {
            // The writer must be bound to the document before open so that the added content
            // reaches the file.
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();
            addMetaData(document);
            // The logo is added before the title page, so it sits at the top, above the school
            // name.
            addImageDoc(document);
            addTitlePage(document);
            written = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        document.close();
        if (written) {
            showPDF(file);
        } else {
            Toast.makeText(getActivity(), "Receipt could not be generated", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * String.valueOf turns null into "null", and both slash kinds become underscores so a value
     * cannot add directory levels; for example "A/B" becomes "A_B".
     */
    private static String fileNamePart(String value) {
        return String.valueOf(value).replace('/', '_').replace('\\', '_');
    }

    /**
     * To set the metadata of the pdf
     */
    public void addMetaData(Document document) {
        // Title is fixed text; subject, keywords and author are taken from the student name, class
        // and father's name.
        document.addTitle("ONLINE PAYMENT RECEIPT");
        document.addSubject(receiptModel.getCandidateName());
        document.addKeywords(receiptModel.getFsClassName());
        document.addAuthor(receiptModel.getFathername());
        document.addCreator("Android");
    }


    /**
     * To add the contents of the payment receipt
     */
    public void addTitlePage(Document document) throws DocumentException {


        Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18,
                Font.BOLD);

        Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 22,
                Font.BOLD | Font.UNDERLINE, BaseColor.GRAY);

        Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12,
                Font.BOLD);

        Font normal = new Font(Font.FontFamily.TIMES_ROMAN, 14,
                Font.NORMAL);

        Font valuefont = new Font(Font.FontFamily.TIMES_ROMAN, 12,
                Font.BOLD, BaseColor.GRAY);

        Paragraph prHead = new Paragraph();
        prHead.setFont(titleFont);
        prHead.add("\n\n" + loginInfo.getSchoolName() + "\n");
        // A one-column, full-width table whose single empty cell has only a bottom border draws a
        // horizontal rule; adding it twice in a row gives a double line.
        PdfPTable myTable = new PdfPTable(1);
        myTable.setWidthPercentage(100);

        PdfPCell myCell = new PdfPCell(new Paragraph(""));
        myCell.setBorder(Rectangle.BOTTOM);
        myTable.addCell(myCell);
        // setFont affects only text added after it, so the school name keeps the gray underlined
        // title font while the heading uses catFont.
        prHead.setFont(catFont);
        prHead.add("\nONLINE PAYMENT RECEIPT\n\n");
        prHead.setSpacingAfter(4);
        prHead.setAlignment(Element.ALIGN_CENTER);
        document.add(prHead);
        document.add(myTable);
        document.add(myTable);

        Paragraph studentinfo = new Paragraph();
        studentinfo.setFont(normal);
        studentinfo.add("\nStudent Infromation\n\n");
        studentinfo.setSpacingAfter(4);
        studentinfo.setAlignment(Element.ALIGN_CENTER);
        document.add(studentinfo);

        document.add(myTable);
        Paragraph personalInfo = new Paragraph();
        personalInfo.setFont(smallBold);
        // Each line pairs a bold label with a gray value; the runs of spaces push the second label
        // to the right, so its position shifts with the length of the first value.
        personalInfo.add("Session: ");
        personalInfo.setFont(valuefont);
        personalInfo.add(receiptModel.getFsSessionName());


        personalInfo.setFont(smallBold);
        personalInfo.add("                                                            Class/Section: ");
        personalInfo.setFont(valuefont);
        personalInfo.add(receiptModel.getFsClassName() + "/" + receiptModel.getFsSectionName() + "\n\n");

        personalInfo.setFont(smallBold);
        personalInfo.add("Adminssion No: ");
        personalInfo.setFont(valuefont);
        // String concatenation turns a null value into the text "null" instead of failing.
        personalInfo.add("" + receiptModel.getFNADMISSIONNO());

        personalInfo.setFont(smallBold);
        personalInfo.add("                                                                   Roll No: ");
        personalInfo.setFont(valuefont);
        personalInfo.add(receiptModel.getFnRollNo() + "\n\n");


        personalInfo.setFont(smallBold);
        personalInfo.add("Phone No: ");
        personalInfo.setFont(valuefont);
        personalInfo.add("" + receiptModel.getPhoneNo());

        personalInfo.setFont(smallBold);
        personalInfo.add("                                                 E-mail: ");
        personalInfo.setFont(valuefont);
        personalInfo.add(receiptModel.getEMailID() + "\n\n");


        personalInfo.setFont(smallBold);
        personalInfo.add("Student Name: ");
        personalInfo.setFont(valuefont);
        personalInfo.add("" + receiptModel.getCandidateName());

        personalInfo.setFont(smallBold);
        personalInfo.add("                                      Father Name: ");
        personalInfo.setFont(valuefont);
        personalInfo.add(receiptModel.getFathername() + "\n\n");


        personalInfo.setAlignment(Element.ALIGN_CENTER);
        personalInfo.setSpacingAfter(4);
        document.add(personalInfo);


        document.add(myTable);
        document.add(myTable);
        Paragraph feeinfo = new Paragraph();
        feeinfo.setFont(normal);
        feeinfo.add("\nPayment Details\n\n");
        feeinfo.setSpacingAfter(4);
        feeinfo.setAlignment(Element.ALIGN_CENTER);

        document.add(feeinfo);
        document.add(myTable);


        Paragraph paymentInfo = new Paragraph();

        paymentInfo.setFont(smallBold);
        paymentInfo.add("From Cycle: ");
        paymentInfo.setFont(valuefont);
        paymentInfo.add("" + receiptModel.getFsCycleName());

        paymentInfo.setFont(smallBold);
        paymentInfo.add("                                              To Cycle: ");
        paymentInfo.setFont(valuefont);
        paymentInfo.add(receiptModel.getFsCycleName() + "\n\n");

        paymentInfo.setFont(smallBold);
        paymentInfo.add("Order ID: ");
        paymentInfo.setFont(valuefont);
        paymentInfo.add(receiptModel.getOrderID());

        paymentInfo.setFont(smallBold);
        paymentInfo.add("                                              Transaction No: ");
        paymentInfo.setFont(valuefont);
        paymentInfo.add(receiptModel.getTransactionID() + "\n\n");

        paymentInfo.setFont(smallBold);
        paymentInfo.add("Amount: ");
        paymentInfo.setFont(valuefont);
        paymentInfo.add(receiptModel.getAmount());

        paymentInfo.setFont(smallBold);
        paymentInfo.add("                                              Status: ");
        paymentInfo.setFont(valuefont);
        paymentInfo.add(receiptModel.getStatus() + "\n\n");

        paymentInfo.setAlignment(Element.ALIGN_CENTER);
        paymentInfo.setSpacingAfter(4);
        document.add(paymentInfo);
        document.add(myTable);
        document.add(myTable);
        // Ends the page so that nothing added later shares it with this receipt.
        document.newPage();
    }

    /**
     * Add the image of the school logo
     */
    private void addImageDoc(Document doc) throws DocumentException {
        // With no logo the receipt is written without an image.
        if (schoolLogoBitmap == null) {
            return;
        }
        try {
            // Convert bitmap to byte array
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The resized copy replaces the field, then is encoded as JPEG at full quality for
            // iText.
            schoolLogoBitmap = getResizedBitmap(schoolLogoBitmap, 50);
            schoolLogoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            Image myImg = Image.getInstance(stream.toByteArray());
            myImg.setBackgroundColor(BaseColor.WHITE);
            myImg.setAlignment(Element.ALIGN_LEFT);
            doc.add(myImg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Scales the longer side to maxSize and keeps the aspect ratio. For 200x100 with 50, ratio 2
     * gives width 50 and height 25; for 100x200, ratio 0.5 gives height 50 and width 25. A square
     * takes the else branch and becomes 50x50.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }


    private void showPDF(File filepath) {

        // The MIME type is looked up from the file's extension; for ".pdf" this gives the PDF type
        // the viewer intent is matched on.
        Uri file = Uri.fromFile(filepath);

        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(file, mimeType);
            // If no installed app accepts this type, ActivityNotFoundException leads to the toast
            // below.
            startActivity(i);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No Application Available to fiew this file type", Toast.LENGTH_SHORT).show();
        }
    }

}
