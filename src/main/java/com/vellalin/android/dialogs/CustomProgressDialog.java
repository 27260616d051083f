/*
 * Shows a non-cancelable progress dialog with a custom layout and a rounded background in the
 * company theme colour. The message is stored at construction and applied in onCreate. setMessage
 * and setDownloadProgress rewrite the text afterwards.
 */
package com.vellalin.android.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalin.android.R;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.utils.Utils;

/**
 * Custom Progress dialog
 */
public class CustomProgressDialog extends ProgressDialog {

	public static final String DEBUG_TAG = "CustomProgressDialog";
	String mMessage;
	private TextView progressMessage;
	private Context mContext;

	public CustomProgressDialog(Context context, String message) {
		super(context, R.style.CustomAlertDialogStyle);
		mMessage = message;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_custom_progressbar);
		// The back button cannot close this dialog, so every caller has to dismiss it.
		setCancelable(false);
		progressMessage = findViewById(R.id.progressMessage);
		progressMessage.setText(mMessage);
		LinearLayout layoutRoot = findViewById(R.id.layoutRoot);
		layoutRoot.setBackground(getDrawableBackground());
	}

	private Drawable getDrawableBackground() {
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.RECTANGLE);
		int radius = Utils.dpToPx(10);
		// The eight values are x/y radius pairs for the four corners, each set to 10dp.
		background.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
		background.setColor(CompanyThemeHelper.getInstance().getColor());
		return background;
	}

	/**
	 * progressMessage is only bound in onCreate, so this must be called after the dialog has been
	 * created.
	 */
	public void setMessage(String message) {
		mMessage = message;
		progressMessage.setText(mMessage);
	}

	public void setDownloadProgress(int downloadProgress) {
		// For mMessage "Downloading" and 45, the text becomes "Downloading(45%)". mMessage itself
		// is unchanged, so repeated calls do not stack suffixes.
		progressMessage.setText(mMessage+"("+downloadProgress+"%)");
	}
}
