/*
 * Shows a PDF. viewType 0 loads the bundled manual from assets, and any other value loads the
 * named file from the app's files directory. Type 1 also adds a share menu that sends that file
 * through FileProvider. onCreate sets activityType to PDF before super.onCreate so the base class
 * picks this layout, and stores the instance in mContextPDF for the base class's back dispatch.
 */
package kr.fendenex.rd200pro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class ActivityPDF extends ActivityBase {
	/**
	 * Static and set in onCreate; both the back dispatch in ActivityBase and the FileProvider call
	 * use it.
	 */
	public static Context mContextPDF;
	/**
	 * Set only for non-zero view types, which are the only ones that get the share action.
	 */
	File mSaveLogFile;
	int viewType;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// This must run before super.onCreate, which reads activityType to choose the layout.
		setActivityType(Activity.PDF.ordinal());
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The launching Intent has to carry extras, since getExtras is dereferenced directly.
		viewType = intent.getExtras().getInt("pdf_file_type");
		String fName = intent.getExtras().getString("pdf_file_name");
		Log.e("ActivityPDF", "fName: " + fName);
		setCustomActionBar(false, Struct.tbIcon.BACK);
		mContextPDF = this;
		PDFView pdfView = findViewById(R.id.pdfView);
		if(viewType == 0) {
			setActionBarTitle("Quick Manual");
			pdfView.fromAsset("RadonEye Pro_manual_app.pdf").load();
		} else {
			pdfView.fromFile(new File(getFilesDir(), fName)).load();
			setActionBarTitle("Report");
			mSaveLogFile = new File(getFilesDir(), fName);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only type 1 gets the share item; other non-zero types show the file without sharing.
		if(viewType == 1) {
			getMenuInflater().inflate(R.menu.menu_ble_share, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_share) {
			getShareIntent();
		}
		return super.onOptionsItemSelected(item);
	}

	private void getShareIntent() {
		String AUTHORITY = "kr.fendenex.rd200pro.fileprovider";
		// The authority must match a FileProvider declared in the manifest; the read grant lets
		// the chosen app open the content URI.
		Uri uri = FileProvider.getUriForFile(mContextPDF, AUTHORITY, mSaveLogFile);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setType("application/pdf");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(intent, "Sharing"));
	}

	public void backButtonAction() {
		finish();
	}
}
