/*
 * Walks the user through building an inspection report: a chain of server calls fills the data
 * buffer, then four fragments in turn take the customer and experiment choice, two notes, and the
 * logo and photos. The report is made last, as a PDF written from the preview pages' views, an
 * upload of the picked images and a record posted to the server. Each API response replaces mData.
 * mCustomerIdx and mExpIdx index the parallel lists inside mData, and mStep and mFragment always
 * describe the fragment on screen. The setting step first appears only when the load chain in
 * onAPI_Finish reaches the log result.
 */
package kr.fendenex.rd200pro;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import kr.fendenex.rd200pro.API.API_DataBuffer;
import kr.fendenex.rd200pro.API.ResponseDataReturn;
import kr.fendenex.rd200pro.Report.Fragment_report_add_note;
import kr.fendenex.rd200pro.Report.Fragment_report_add_note_menu;
import kr.fendenex.rd200pro.Report.Fragment_report_preview;
import kr.fendenex.rd200pro.Report.Fragment_report_setting;
import kr.fendenex.rd200pro.Report.bitmapCallBack;
import kr.fendenex.rd200pro.Util.AdapterAddNote;
import kr.fendenex.rd200pro.Util.ImageManager;
import kr.fendenex.rd200pro.Util.Utils;

/**
 * The report of a finished inspection on the server, in four steps: setting (customer,
 * experiment, location, summary, chart), the notes (conditions and comment), the preview pages
 * (with the logo and photos the user adds), then the report: a PDF in the files dir, the images in
 * the blob store and the report record on the server.
 */
public class ActivityInspection extends ActivityBase implements ResponseDataReturn.API_Listener,
        AdapterAddNote.OnAddNoteClickListener, bitmapCallBack {
    private static final String TAG = ActivityInspection.class.getSimpleName();
    /**
     * Set to this activity in onCreate, so code that holds no reference to the activity can reach
     * it.
     */
    public static Context contextReport;

    /**
     * STEP_NOTES is the menu of the two notes, and STEP_NOTE edits one of them; backButtonAction
     * and mOnClickReport branch on these values.
     */
    private static final int STEP_SETTING = 0, STEP_NOTES = 1, STEP_NOTE = 2, STEP_PREVIEW = 3;
    /**
     * These values serve both as request codes and, minus one, as slots in mImages: the logo goes
     * to 0, conditions to 1 and the comment to 2, the same order as the upload URLs and the
     * preview's shown flags.
     */
    private static final int PICK_LOGO = 1, PICK_CONDITIONS = 2, PICK_COMMENT = 3;

    /**
     * Read from the preview when the report is made, then rounded to the nearest whole number in
     * reportPost.
     */
    public float radonAvgValue;
    private final ResponseDataReturn mAPI = new ResponseDataReturn();
    private API_DataBuffer mData = new API_DataBuffer();
    /**
     * Holds "key;BlobEndpoint=endpoint" once onCreate has read the properties, and stays empty if
     * reading them fails.
     */
    private String mBlobData = "";
    private String userToken, inspectorId, deviceSn, expNo;
    /**
     * -1 until the first step() call, so Next does nothing while the data is still loading.
     */
    private int mStep = -1;
    private Fragment mFragment;
    /**
     * mCustomerIdx is -1 while no customer is chosen; in the customer spinner it sits one position
     * lower, because "-" takes position 0. mExpIdx starts at the first experiment.
     */
    private int mCustomerIdx = -1, mExpIdx;
    /**
     * Latitude and longitude, in that order. settingUpdate resets them from the selected
     * experiment, and the map dialog's OK overwrites them.
     */
    private double[] mLocation = new double[2];
    /**
     * Indexed by the position clicked in the note menu; both entries start empty, which
     * settingUpdate reads as "no notes added".
     */
    private final String[] mNotes = {"", ""};
    private int mNoteType;
    private final Bitmap[] mImages = new Bitmap[3];
    /**
     * Rotation of the conditions image (0) and the comment image (1), always one of 0, 90, 180 or
     * 270.
     */
    private final int[] mDegrees = new int[2];
    private final String mGenerated = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
    /**
     * Fixed once, when the activity is constructed, to the second; the same value names the PDF
     * and is sent as the report's document number.
     */
    private final String mDocumentNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    private AlertDialog mClientDialog;
    /**
     * Brings the result of the upload thread back to the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityType(Activity.REPORT.ordinal());
        super.onCreate(savedInstanceState);
        contextReport = this;
        setCustomActionBar(false, Struct.tbIcon.BACK);
        setActionBarTitle(getString(R.string.report_title));

        userToken = getIntent().getStringExtra("REG_USER_TOKEN");
        inspectorId = getIntent().getStringExtra("REG_INSPECTOR_ID");
        deviceSn = getIntent().getStringExtra("REG_DEVICE_SN");
        expNo = getIntent().getStringExtra("REG_EXP_NO");
        // Stays empty if the properties can't be read, and initListener is still called with it.
        String url = "";
        try {
            Properties properties = new Properties();
            properties.load(getApplication().getAssets().open("project.properties"));
            url = properties.getProperty("API_URL");
            mBlobData = properties.getProperty("BLOB_KEY") + ";BlobEndpoint=" + properties.getProperty("BLOB_ENDPOINT");
            Logo_AsyncTask.logoBase = properties.getProperty("BLOB_ENDPOINT") + "/logo/";
        } catch (IOException e) {
            e.printStackTrace();
        }
        mAPI.initListener(this, url);
        // The account and its customers (22), the device's experiments (59), the company's admin (73), the device (0), the logs (16).
        mAPI.inspectorGet(userToken, inspectorId, false);
    }

    @Override
    protected void onResume() {
        setActivityType(Activity.REPORT.ordinal());
        super.onResume();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed here, so it moves between steps and doesn't just close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButtonAction();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Back goes one step back, and from the setting out of the screen. */
    public void backButtonAction() {
        // Leaving note editing stores the text before showing the menu again.
        if (mStep == STEP_NOTE) {
            noteSave();
        } else if (mStep == STEP_PREVIEW) {
            step(STEP_NOTES);
        } else if (mStep == STEP_NOTES) {
            step(STEP_SETTING);
        } else {
            finish();
        }
    }

    // ------------------------------------------------------------------ steps

    private void step(int step) {
        Fragment fragment;
        switch (step) {
            case STEP_NOTES: fragment = new Fragment_report_add_note_menu(); break;
            case STEP_NOTE: fragment = new Fragment_report_add_note(); break;
            case STEP_PREVIEW: fragment = new Fragment_report_preview(); break;
            default: fragment = new Fragment_report_setting(); break;
        }
        // commitNow runs the transaction right away, so the new fragment's view exists for
        // settingUpdate and for preview.getView() below.
        getSupportFragmentManager().beginTransaction().replace(R.id.report_container, fragment).commitNow();
        mStep = step;
        mFragment = fragment;
        ((Button) findViewById(R.id.report_btn_next)).setText(step == STEP_PREVIEW ? R.string.report_make : R.string.report_next);
        findViewById(R.id.report_btn_next).setVisibility(step == STEP_NOTE ? View.GONE : View.VISIBLE);
        if (step == STEP_SETTING) settingUpdate();
        if (step == STEP_PREVIEW) {
            Fragment_report_preview preview = (Fragment_report_preview) fragment;
            // Every page is made now: the report is drawn from all of them.
            ViewPager pages = preview.getView().findViewById(R.id.viewpager);
            pages.setOffscreenPageLimit(pages.getAdapter().getCount());
            preview.callBackInit(this);
            preview.apiDataUpdate(mData);
            preview.mMain_Handler.sendEmptyMessage(100);
        }
    }

    /**
     * "-" comes first so that spinner position = customer index + 1: for example, customer 2 shows
     * at position 3, and customerSelect subtracts the 1 again.
     */
    private ArrayList<String> customerNames() {
        ArrayList<String> names = new ArrayList<>();
        names.add("-");
        if (mData.Rec.Customers.name != null) names.addAll(mData.Rec.Customers.name);
        return names;
    }

    private void settingUpdate() {
        // Nothing is drawn until the experiments are loaded. After that, each call resets
        // mLocation to the selected experiment, replacing any location set in the map dialog.
        if (mData.Rec.Experiment.id == null || mData.Rec.Experiment.id.isEmpty()) return;
        mLocation = new double[]{mData.Rec.Experiment.latitude.get(mExpIdx), mData.Rec.Experiment.longitude.get(mExpIdx)};
        ((Fragment_report_setting) mFragment).uiUpdate(false, 1, mData, mExpIdx, customerNames(),
                mData.Rec.Experiment.id, mCustomerIdx);
        ((Fragment_report_setting) mFragment).uiAddNoteUpdate(!mNotes[0].isEmpty() || !mNotes[1].isEmpty());
    }

    /** Page buttons (android:onClick). */
    public void mOnClickReport(View v) {
        int id = v.getId();
        if (id == R.id.report_btn_next) {
            // A report needs a customer, so the setting step can't be left until one is chosen.
            if (mStep == STEP_SETTING && mCustomerIdx < 0) {
                Utils.alertDialogCloseView(this, "", getString(R.string.report_no_customer));
            } else if (mStep == STEP_PREVIEW) {
                Fragment_report_preview preview = (Fragment_report_preview) mFragment;
                // On the preview, Next hands over to the preview's own methods instead of changing
                // step.
                preview.viewInit();
                preview.viewReturnTest();
            } else if (mStep >= 0) {
                // Setting leads to the notes menu, and the notes menu to the preview. STEP_NOTE
                // never gets here, because Next is hidden there.
                step(mStep == STEP_SETTING ? STEP_NOTES : STEP_PREVIEW);
            }
        } else if (id == R.id.rs_bnt_add_modify) {
            // With no customer chosen the dialog creates one; otherwise it edits the chosen one.
            clientInformation(mCustomerIdx < 0);
        } else if (id == R.id.rs_bnt_data_detail) {
            ((Fragment_report_setting) mFragment).uiDataDetailView();
        } else if (id == R.id.rs_bnt_add_note) {
            step(STEP_NOTES);
        } else if (id == R.id.rp_main_logo_layout) {
            pickImage(PICK_LOGO);
        } else if (id == R.id.rp_report_img_layout) {
            pickImage(PICK_CONDITIONS);
        } else if (id == R.id.rp_comment_img_layout) {
            pickImage(PICK_COMMENT);
        } else if (id == R.id.btn_report_img_rotate || id == R.id.btn_comment_img_rotate) {
            int which = id == R.id.btn_report_img_rotate ? 0 : 1;
            // Each press adds a quarter turn, wrapping 270 back to 0.
            mDegrees[which] = (mDegrees[which] + 90) % 360;
            ((Fragment_report_preview) mFragment).imageRotate(which == 0 ? Struct.IMG_MEAS : Struct.IMG_COMMENT, mDegrees[which]);
        }
    }

    public void customerSelect(int spinnerPosition) {
        // Position 0 ("-") gives -1 and is ignored, so the earlier choice stays. Picking the
        // current customer again sends nothing; any other pick assigns that customer to the
        // selected experiment on the server.
        int customer = spinnerPosition - 1;
        if (customer == mCustomerIdx || customer < 0) return;
        mCustomerIdx = customer;
        mAPI.expUpdateClient(userToken, mData.Rec.Experiment.id.get(mExpIdx), mData.Rec.Customers.id.get(customer), inspectorId);
    }

    public void expIdSelect(int position) {
        if (position == mExpIdx) return;
        // Fetches the new experiment's logs; the RESULT_GET_LOG callback then redraws the setting
        // step.
        mExpIdx = position;
        mAPI.logGet(1, userToken, mData.Rec.Experiment.id.get(position));
    }

    /** The location on a map; OK keeps it for the report. */
    public void diaLogViewMap(double latitude, double longitude) {
        View view = getLayoutInflater().inflate(R.layout.dialog_map, null);
        EditText lat = view.findViewById(R.id.map_et_latitude);
        EditText lng = view.findViewById(R.id.map_et_longitude);
        lat.setText(String.valueOf(latitude));
        lng.setText(String.valueOf(longitude));
        new AlertDialog.Builder(this).setTitle(R.string.report_location).setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (d, w) -> {
                    try {
                        // If either field doesn't parse, the exception is logged and the earlier
                        // location stays.
                        mLocation = new double[]{Double.parseDouble(lat.getText().toString()), Double.parseDouble(lng.getText().toString())};
                        ((Fragment_report_setting) mFragment).mapUpdate(mLocation[0], mLocation[1]);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "location", e);
                    }
                }).show();
    }

    public String userSetDocumentDataUpdate() {
        return mDocumentNo;
    }

    public String[] userSetStringDataUpdate() {
        // Returns the live array, not a copy, so changes made by a caller reach the notes this
        // activity posts.
        return mNotes;
    }

    public String generateDateReturn() {
        return mGenerated;
    }

    public API_DataBuffer apiDataReturn() {
        return mData;
    }

    public int[] userSetIndexDataUpdate() {
        // Built anew on each call, so it holds the indices as they are at that moment.
        return new int[]{mCustomerIdx, mExpIdx};
    }

    public double[] mapLocationReturn() {
        return mLocation;
    }

    /** The blob store's key and endpoint, from assets/project.properties. */
    public String blobDataReturn() {
        return mBlobData;
    }

    // ------------------------------------------------------------------ notes

    @Override
    public void onAddNoteClick(int position) {
        // Remembered so that noteSave writes back to the same slot. step() must come first,
        // because uiUpdate acts on the fragment it creates.
        mNoteType = position;
        step(STEP_NOTE);
        ((Fragment_report_add_note) mFragment).uiUpdate(position, mNotes[position]);
    }

    private void noteSave() {
        Fragment_report_add_note note = (Fragment_report_add_note) mFragment;
        // The note text is taken from element 1 of the array the fragment returns.
        mNotes[mNoteType] = note.userSetCommentCheck()[1];
        note.keyBoardHide();
        step(STEP_NOTES);
    }

    // ------------------------------------------------------------------ images

    private void pickImage(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no URI leaves the earlier image in place.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Content that doesn't decode as an image is dropped silently.
            if (bitmap == null) return;
            // For example, PICK_COMMENT (3) is stored in slot 2.
            mImages[requestCode - 1] = bitmap;
            Fragment_report_preview preview = (Fragment_report_preview) mFragment;
            if (requestCode == PICK_LOGO) preview.imgLogUpdate(bitmap);
            else if (requestCode == PICK_CONDITIONS) preview.imgReportpdate(bitmap);
            else preview.imgCommentUpdate(bitmap);
        } catch (IOException e) {
            Log.e(TAG, "image", e);
        }
    }

    // ------------------------------------------------------------------ the report

    /** The map's snapshot is in the main page: the pages become the PDF, then images and record go to the stores. */
    @Override
    public void mapResultCallBack(Bitmap map, View[] pages) {
        // For example "Report_<sn>_<documentNo>.pdf", written to the app's private files
        // directory; a file with the same name is replaced.
        String name = "Report_" + deviceSn + "_" + mDocumentNo + ".pdf";
        try (FileOutputStream out = openFileOutput(name, MODE_PRIVATE)) {
            out.write(pdf(pages));
        } catch (IOException e) {
            Log.e(TAG, "pdf", e);
            // If writing the PDF fails, nothing is uploaded and no record is posted.
            return;
        }
        Fragment_report_preview preview = (Fragment_report_preview) mFragment;
        radonAvgValue = preview.avgValueRetrun();
        // One flag per image slot, in the same order as mImages.
        boolean[] shown = preview.flagImgViewReturn();
        // The uploads run off the main thread because they are network calls.
        new Thread(() -> {
            String[] urls = {"", "", ""};
            for (int i = 0; i < 3; i++) {
                // A slot with no image, or one the preview doesn't show, keeps an empty URL.
                if (mImages[i] == null || !shown[i]) continue;
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                mImages[i].compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                try {
                    urls[i] = ImageManager.UploadImage(i, new ByteArrayInputStream(jpeg.toByteArray()), jpeg.size(), "jpg");
                } catch (Exception e) {
                    Log.e(TAG, "upload", e);
                }
            }
            // reportPost shows a Toast and calls mAPI, so it is posted back to the main thread.
            mHandler.post(() -> reportPost(name, urls));
        }).start();
    }

    private void reportPost(String name, String[] urls) {
        int exp = mExpIdx;
        byte[] conditions = new byte[7];
        String[] text = {mNotes[0], mNotes[1]};
        // The saved file name is shown at once, before the server answers the post.
        Toast.makeText(this, getString(R.string.report_saved, name), Toast.LENGTH_LONG).show();
        // The log count is 0 when no logs are loaded; the average goes in rounded, for example
        // 41.5 becomes 42.
        mAPI.reportPost(userToken, deviceSn, mGenerated, mData.Rec.Experiment.id.get(exp), inspectorId,
                mData.Rec.Customers.id.get(mCustomerIdx), mDocumentNo, mData.Rec.Experiment.startTime.get(exp),
                mData.Rec.Experiment.endTime.get(exp), conditions, text, mData.Logs.Value == null ? 0 : mData.Logs.Value.length,
                Math.round(radonAvgValue), urls);
    }

    /** The pages, each drawn as a JPEG image on an A4-proportioned PDF page. */
    private static byte[] pdf(View[] pages) throws IOException {
        // Objects are numbered as follows: 1 is the catalog, 2 is the page tree, and each page i
        // takes 3 + 3i (page), 4 + 3i (contents) and 5 + 3i (image). With two pages the kids are
        // "3 0 R 6 0 R" and the objects run from 3 to 8.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ArrayList<Integer> offsets = new ArrayList<>();
        out.write("%PDF-1.4\n".getBytes("US-ASCII"));
        int n = pages.length;
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) kids.append(3 + 3 * i).append(" 0 R ");
        // Offsets are recorded just before each object, in object-number order, so entry k of the
        // xref table points at object k.
        offsets.add(out.size());
        out.write("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n".getBytes("US-ASCII"));
        offsets.add(out.size());
        out.write(("2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>\nendobj\n").getBytes("US-ASCII"));
        for (int i = 0; i < n; i++) {
            View page = pages[i];
            // A view with zero size still gets a 1x1 bitmap, because createBitmap rejects a width
            // or height of zero.
            int w = Math.max(1, page.getWidth()), h = Math.max(1, page.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // JPEG has no alpha channel, so the bitmap is filled with white before the view is
            // drawn into it.
            bitmap.eraseColor(Color.WHITE);
            page.draw(new Canvas(bitmap));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            int obj = 3 + 3 * i;
            // The image is scaled to the full 595-point width, keeps its aspect ratio through
            // integer division and is placed against the top of the 842-point page. For example, a
            // 1000x1000 view becomes 595 points high at y = 842 - 595 = 247.
            String content = String.format(Locale.US, "q 595 0 0 %d 0 %d cm /P Do Q", 595 * h / w, 842 - 595 * h / w);
            offsets.add(out.size());
            out.write(String.format(Locale.US, "%d 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents %d 0 R "
                    + "/Resources << /XObject << /P %d 0 R >> >> >>\nendobj\n", obj, obj + 1, obj + 2).getBytes("US-ASCII"));
            offsets.add(out.size());
            // The content is ASCII, so its character count equals its byte count for /Length.
            out.write(String.format(Locale.US, "%d 0 obj\n<< /Length %d >>\nstream\n%s\nendstream\nendobj\n", obj + 1,
                    content.length(), content).getBytes("US-ASCII"));
            offsets.add(out.size());
            out.write(String.format(Locale.US, "%d 0 obj\n<< /Type /XObject /Subtype /Image /Width %d /Height %d /ColorSpace "
                    + "/DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length %d >>\nstream\n", obj + 2, w, h, jpeg.size()).getBytes("US-ASCII"));
            jpeg.writeTo(out);
            out.write("\nendstream\nendobj\n".getBytes("US-ASCII"));
        }
        // The byte position where the xref table starts; it is written after startxref.
        int xref = out.size();
        // The table has one entry more than there are objects, for the free object 0. Each entry
        // is a fixed 20 bytes: a ten-digit offset, the generation number, "n" and the line end.
        StringBuilder tail = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) tail.append(String.format(Locale.US, "%010d 00000 n \n", off));
        tail.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.write(tail.toString().getBytes("US-ASCII"));
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ customers

    /** The client dialog: a new customer, or the chosen one to edit. */
    private void clientInformation(boolean isNew) {
        View view = getLayoutInflater().inflate(R.layout.dialog_client, null);
        EditText name = view.findViewById(R.id.client_et_name), phone = view.findViewById(R.id.client_et_phone),
                address = view.findViewById(R.id.client_et_address), city = view.findViewById(R.id.client_et_city),
                zip = view.findViewById(R.id.client_et_zip);
        Spinner country = view.findViewById(R.id.client_spn_country), state = view.findViewById(R.id.client_spn_state);
        country.setAdapter(new ArrayAdapter<>(this, R.layout.my_spinner, getResources().getStringArray(R.array.client_countries)));
        state.setAdapter(new ArrayAdapter<>(this, R.layout.my_spinner, getResources().getStringArray(R.array.client_states)));
        // When editing, the text fields start from the selected customer; the country and state
        // spinners aren't preset.
        if (!isNew) {
            API_DataBuffer._Data._Customers c = mData.Rec.Customers;
            name.setText(c.name.get(mCustomerIdx));
            phone.setText(c.phone.get(mCustomerIdx));
            address.setText(c.address.get(mCustomerIdx));
            city.setText(c.city.get(mCustomerIdx));
            zip.setText(c.zipCode.get(mCustomerIdx));
        }
        view.findViewById(R.id.client_btn_clear).setOnClickListener(
                new ClientClearListener(this, name, phone, address, city, zip));
        // The positive button gets its listener only after show(). A click then doesn't close the
        // dialog by itself, so it stays open while fields are missing.
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, null).create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClientSaveListener(
                this, name, phone, address, city, zip, view.findViewById(R.id.client_til_name), view.findViewById(R.id.client_til_phone),
                view.findViewById(R.id.client_tv_country), country, view.findViewById(R.id.client_til_address),
                view.findViewById(R.id.client_til_city), view.findViewById(R.id.client_til_zip), view.findViewById(R.id.client_tv_state),
                state, dialog, isNew));
        mClientDialog = dialog;
    }

    /** The dialog's Clear: empties its fields. */
    public void clientClear(EditText name, EditText phone, EditText address, EditText city,
                                                            EditText zip, View view) {
        // Only the five text fields are cleared; the spinners and the view argument are left as
        // they are.
        for (EditText e : new EditText[]{name, phone, address, city, zip}) e.setText("");
    }

    /** The dialog's OK: every field is required; the customer is added or changed on the server. */
    public void clientSave(EditText name, EditText phone, EditText address, EditText city,
                                                            EditText zip, TextInputLayout tilName, TextInputLayout tilPhone,
                                                            TextView countryLabel, Spinner country, TextInputLayout tilAddress,
                                                            TextInputLayout tilCity, TextInputLayout tilZip, TextView stateLabel,
                                                            Spinner state, AlertDialog dialog, boolean isNew, View view) {
        boolean ok = true;
        EditText[] fields = {name, phone, address, city, zip};
        TextInputLayout[] tils = {tilName, tilPhone, tilAddress, tilCity, tilZip};
        for (int i = 0; i < fields.length; i++) {
            // A field with only whitespace counts as empty. Every field is checked without
            // stopping early, so all the errors show at once.
            boolean empty = fields[i].getText().toString().trim().isEmpty();
            tils[i].setError(empty ? getString(R.string.report_field_required) : null);
            ok &= !empty;
        }
        if (!ok) return;
        String countryText = country.getSelectedItem().toString(), stateText = state.getSelectedItem().toString();
        if (isNew) {
            mAPI.customerPost(userToken, inspectorId, name.getText().toString(), phone.getText().toString(), address.getText().toString(),
                    countryText, stateText, city.getText().toString(), zip.getText().toString());
        } else {
            mAPI.customerPut(userToken, mData.Rec.Customers.id.get(mCustomerIdx), inspectorId, name.getText().toString(),
                    phone.getText().toString(), address.getText().toString(), countryText, stateText, city.getText().toString(),
                    zip.getText().toString());
        }
        // When the save succeeds, the customers are reloaded and RESULT_GET_CUSTOMER selects the
        // entry with this name.
        mPendingCustomer = name.getText().toString();
        dialog.dismiss();
    }

    /** The customer just added or changed, selected when the list comes back. */
    private String mPendingCustomer;

    // ------------------------------------------------------------------ server

    @Override
    public void onAPI_Finish(int reqValue, boolean result, int code, API_DataBuffer data) {
        Log.d(TAG, "onAPI_Finish " + reqValue + " " + result + " " + code);
        // Every response, failed ones included, replaces the whole buffer.
        mData = data;
        switch (reqValue) {
            case Struct.API.RESULT_GET_CUSTOMER:
                // A pending name means this customer list follows a save. Without one, the list is
                // part of the initial load, which goes on with the device's experiments.
                if (mPendingCustomer != null) {
                    // If two customers share the name, the last one is chosen; if none matches,
                    // the result is -1 and no customer is selected.
                    mCustomerIdx = data.Rec.Customers.name.lastIndexOf(mPendingCustomer);
                    mPendingCustomer = null;
                    if (mCustomerIdx >= 0) {
                        // The saved customer is assigned to the selected experiment.
                        mAPI.expUpdateClient(userToken, data.Rec.Experiment.id.get(mExpIdx), data.Rec.Customers.id.get(mCustomerIdx), inspectorId);
                    }
                    if (mFragment instanceof Fragment_report_setting) {
                        ((Fragment_report_setting) mFragment).uiCustomerUpdate(customerNames(), mCustomerIdx + 1);
                    }
                } else {
                    mAPI.expGetDeviceSn(userToken, deviceSn, inspectorId);
                }
                break;
            case Struct.API.RESULT_GET_EXPID:
                // The experiment passed in the intent must be among the device's experiments;
                // otherwise an alert is shown and the chain stops here.
                if (result && data.Rec.Experiment.id != null && data.Rec.Experiment.id.contains(expNo)) {
                    mExpIdx = data.Rec.Experiment.id.indexOf(expNo);
                    int customerId = data.Rec.Experiment.customerId.get(mExpIdx);
                    // Gives -1, meaning no customer, when the experiment's customer isn't in the
                    // list.
                    if (data.Rec.Customers.id != null) mCustomerIdx = data.Rec.Customers.id.indexOf(customerId);
                    mAPI.getAdminData(userToken, deviceSn);
                } else {
                    Utils.alertDialogCloseView(this, "", getString(R.string.api_no_return));
                }
                break;
            case Struct.API.RESULT_GET_ADMIN_DATA:
                mAPI.deviceGet(userToken, Struct.API.GET_DEVICE_FOR_DELETE, deviceSn);
                break;
            case Struct.API.RESULT_GET_DEVICE:
                mAPI.logGet(1, userToken, data.Rec.Experiment.id.get(mExpIdx));
                break;
            case Struct.API.RESULT_GET_LOG:
                // On the first load the log result shows the setting step; when the experiment
                // changes later, it only redraws that step.
                if (mStep == STEP_SETTING) settingUpdate(); else step(STEP_SETTING);
                break;
            case Struct.API.RESULT_PUT_CUSTOMER:
            case Struct.API.RESULT_POST_CUSTOMER:
                // A successful add or edit reloads the customers, which leads to the pending-name
                // branch above.
                if (result) mAPI.customerGet(userToken, inspectorId);
                break;
            case Struct.API.RESULT_POST_REPORT:
                Toast.makeText(this, result ? R.string.report_recorded : R.string.api_no_return, Toast.LENGTH_SHORT).show();
                // The screen closes only on success; after a failure it stays on the preview, so
                // the report can be made again.
                if (result) finish();
                break;
            default:
                break;
        }
    }
}
