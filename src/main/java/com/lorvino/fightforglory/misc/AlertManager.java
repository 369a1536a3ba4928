package com.lorvino.fightforglory.misc;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.lorvino.fightforglory.R;
import com.lorvino.fightforglory.iap.IAPManager;

/**
 * Message dialog with up to two buttons. The host activity must implement AlertManagerListener, or
 * onAttach throws. Build it through a newInstance factory so its inputs live in the arguments
 * Bundle.
 */
public class AlertManager extends DialogFragment {

	private final String ERROR_TAG = "com.lorvino.fightforglory.misc.AlertManager: ";

	private static final String CALLERID_EXTRA = "callerId";
	private static final String MESSAGE_EXTRA = "message";
	private static final String MESSAGEID_EXTRA = "messageId";
	private static final String POSITIVEBUTTON_EXTRA = "positiveButton";
	private static final String POSITIVEBUTTONID_EXTRA = "positiveButtonId";
	private static final String NEGATIVEBUTTON_EXTRA = "negativeButton";
	private static final String NEGATIVEBUTTONID_EXTRA = "negativeButtonId";

	/*
	 * Note: Caller activity must implement this interface to get notified when
	 * alert dialog is clicked.
	 */
	public interface AlertManagerListener {
		public void onDialogYesButtonClick(DialogFragment dialog, int callerId);

		public void onDialogNoButtonClick(DialogFragment dialog, int callerId);

		public void showNoticeDialogWithOKButton(int messageId, int callerId);

		public void showNoticeDialogWithOKButton(String message, int callerId);
		
		public void showNoticeDialogWithOKButton(String message, int callerId, IAPManager.DialogResponseListener gameListener);

		public void showNoticeDialogWithYesNoButtons(int messageId, int callerId);

		public void showNoticeDialogWithYesNoButtons(String message, int callerId, IAPManager.DialogResponseListener gameListener);
	}

	AlertManagerListener mListener;
	
	private IAPManager.DialogResponseListener mGameListener;

	private int mCallerId;
	private String mMessage;
	/**
	 * -1 equals Constants.INVALID_INT_ID and means no resource id was given.
	 */
	private int mMessageId = Constants.INVALID_INT_ID;
	private String mNegativeButtonLabel;
	private int mNegativeButtonLabelId = Constants.INVALID_INT_ID;
	private String mPositiveButtonLabel;
	private int mPositiveButtonLabelId = Constants.INVALID_INT_ID;

	/*
	 * Note: Use this method to display a dialog with Yes and No buttons
	 */
	public static AlertManager newInstance(int messageId,
			int positiveButtonLabelId, int negativeButtonLabelId, int callerId) {

		AlertManager f = new AlertManager();

		// Supply params input as an argument
		Bundle args = new Bundle();
		args.putInt(CALLERID_EXTRA, callerId);
		args.putInt(MESSAGEID_EXTRA, messageId);
		args.putInt(POSITIVEBUTTONID_EXTRA, positiveButtonLabelId);
		args.putInt(NEGATIVEBUTTONID_EXTRA, negativeButtonLabelId);
		f.setArguments(args);
		// Back cannot cancel the dialog, so it closes only through a button or the host. With both
		// labels empty, neither button shows.
		f.setCancelable(false);

		return f;
	}

	public static AlertManager newInstance(String message,
			String positiveButtonLabel, String negativeButtonLabel, int callerId) {

		AlertManager f = new AlertManager();
		// Supply params input as an argument
		Bundle args = new Bundle();
		args.putInt(CALLERID_EXTRA, callerId);
		args.putString(MESSAGE_EXTRA, message);
		args.putString(POSITIVEBUTTON_EXTRA, positiveButtonLabel);
		args.putString(NEGATIVEBUTTON_EXTRA, negativeButtonLabel);
		f.setArguments(args);
		f.setCancelable(false);

		return f;
	}
	
	/**
	 * Same as the String factory, plus a game-side listener for the button clicks.
	 */
	public static AlertManager newInstance(String message,
			String positiveButtonLabel, String negativeButtonLabel, int callerId, IAPManager.DialogResponseListener listener) {
		
		AlertManager f = newInstance(message, positiveButtonLabel, negativeButtonLabel, callerId);
		// Kept as a plain field, not in the arguments, so an instance recreated from its arguments
		// has no game listener.
		f.mGameListener = listener;
		
		return f;
	}

	// Override the Fragment.onAttach() method to instantiate the
	// AlertManagerListener
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the AlertManagerListener so we can send events to the
			// host
			mListener = (AlertManagerListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			Log.e(ERROR_TAG + "onAttach", e.toString());
			throw new ClassCastException(activity.toString()
					+ " must implement AlertManagerListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read input parameters and set as member variables.
		Bundle args = getArguments();
		if (args != null) {
			// The String factory stores no ids, so they read as -1 here and the text inputs are
			// used instead.
			mCallerId = args.getInt(CALLERID_EXTRA, -1);
			mMessageId = args.getInt(MESSAGEID_EXTRA, Constants.INVALID_INT_ID);
			mPositiveButtonLabelId = args.getInt(POSITIVEBUTTONID_EXTRA, Constants.INVALID_INT_ID);
			mNegativeButtonLabelId = args.getInt(NEGATIVEBUTTONID_EXTRA, Constants.INVALID_INT_ID);
			mMessage = args.getString(MESSAGE_EXTRA);
			mPositiveButtonLabel = args.getString(POSITIVEBUTTON_EXTRA);
			mNegativeButtonLabel = args.getString(NEGATIVEBUTTON_EXTRA);
		}

		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.custom_alert_dialog, container,
				false);

		// ColorDrawable(0) is fully transparent, so only the custom layout's own background shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The Yes and No buttons are hidden below unless labels for them
		// are specified in the input.
		Button yesButton = (Button) v.findViewById(R.id.dialogYesButton);
		Button noButton = (Button) v.findViewById(R.id.dialogNoButton);

		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The host is notified first, on the UI thread. The game listener is posted to the
				// libGDX render thread and runs later, after this click returns.
				mListener.onDialogYesButtonClick(AlertManager.this, mCallerId);
				if(mGameListener != null){
					Gdx.app.postRunnable(new Runnable(){

						@Override
						public void run() {
							mGameListener.onYesButtonClicked();
						}
						
					});
				}
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mListener.onDialogNoButtonClick(AlertManager.this, mCallerId);
				if(mGameListener != null){
					Gdx.app.postRunnable(new Runnable(){

						@Override
						public void run() {
							mGameListener.onNoButtonClicked();
						}
						
					});
				}
			}
		});

		// Set the button labels
		// Yes and No buttons only appear when they are specified in the input
		// params
		String negativeButtonLabel = null;
		String positiveButtonLabel = null;

		if (mNegativeButtonLabel != null
				&& mNegativeButtonLabel.trim().length() > 0) {
			negativeButtonLabel = mNegativeButtonLabel;
		}

		// A non-blank text label wins. A null or whitespace-only one falls back to the resource
		// id, and id -1 leaves no label.
		if (negativeButtonLabel == null
				&& mNegativeButtonLabelId != Constants.INVALID_INT_ID) {
			negativeButtonLabel = getString(mNegativeButtonLabelId);
		}

		if (mPositiveButtonLabel != null
				&& mPositiveButtonLabel.trim().length() > 0) {
			positiveButtonLabel = mPositiveButtonLabel;
		}

		if (positiveButtonLabel == null
				&& mPositiveButtonLabelId != Constants.INVALID_INT_ID) {
			positiveButtonLabel = getString(mPositiveButtonLabelId);
		}

		// UX: Set the visibility of the Yes and No buttons based on the
		// availability of the labels.
		if (negativeButtonLabel == null
				|| negativeButtonLabel.trim().length() == 0) {
			// GONE rather than INVISIBLE, so a hidden button takes no room in the layout.
			noButton.setVisibility(View.GONE);
		} else {
			noButton.setText(negativeButtonLabel);
		}
		if (positiveButtonLabel == null
				|| positiveButtonLabel.trim().length() == 0) {
			yesButton.setVisibility(View.GONE);
		} else {
			yesButton.setText(positiveButtonLabel);
		}

		// Set the message
		String message = null;

		if (mMessage != null && mMessage.trim().length() > 0) {
			message = mMessage;
		}

		// The same precedence applies to the message: non-blank text first, then the resource id.
		if (message == null && mMessageId != Constants.INVALID_INT_ID) {
			message = getString(mMessageId);
		}

		TextView messageView = (TextView) v.findViewById(R.id.dialogMessage);

		// UX: Set the visibility of the message based on its availability.
		if (message != null) {
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}

		if (this.getDialog() != null) {
			this.getDialog().setCanceledOnTouchOutside(false);
		}

		return v;
	}

	/*
	 * Note: This method is over-ridden so that callers do not get an
	 * IllegalStateException from showing the dialog.
	 */
	@Override
	public void show(FragmentManager mgr, String tag) {

		// A show() that throws IllegalStateException is swallowed. The dialog then just does not
		// appear, and the caller is not told.
		try {
			super.show(mgr, tag);
		} catch (IllegalStateException e) {
		}
	}

}
