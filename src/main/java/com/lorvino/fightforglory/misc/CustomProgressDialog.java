package com.lorvino.fightforglory.misc;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvino.fightforglory.R;

/**
 * Progress dialog with an optional message. Unlike AlertManager, a host without the listener
 * interface is only logged, and callbacks are then skipped.
 */
public class CustomProgressDialog extends DialogFragment {

	private final String ERROR_TAG = "com.lorvino.fightforglory.misc.CustomProgressDialog";

	private static final String MESSAGE_EXTRA = "message";
	private static final String MESSAGEID_EXTRA = "messageId";

	/*
	 * Note: Caller activity must implement this interface to get notified when
	 * progress dialog is cancelled or dismissed.
	 */
	public interface CustomProgressDialogListener {

		public void onDialogCancelled();

		public void onDialogDismissed();

	}

	private CustomProgressDialogListener mListener;

	private String mMessage;
	private int mMessageId = Constants.INVALID_INT_ID;

	/*
	 * Note: Use this method to display a progress dialog with message
	 */
	public static CustomProgressDialog newInstance(int messageId) {

		CustomProgressDialog f = new CustomProgressDialog();

		// Supply params input as an argument
		Bundle args = new Bundle();
		args.putInt(MESSAGEID_EXTRA, messageId);
		f.setArguments(args);
		// Back cancels the dialog. A cancel reaches onCancel and, as the dialog then dismisses,
		// onDismiss too, so the host can hear both callbacks.
		f.setCancelable(true);

		return f;

	}

	public static CustomProgressDialog newInstance(String message) {

		CustomProgressDialog f = new CustomProgressDialog();
		// Supply params input as an argument
		Bundle args = new Bundle();
		args.putString(MESSAGE_EXTRA, message);
		f.setArguments(args);
		f.setCancelable(true);

		return f;

	}

	// Override the Fragment.onAttach() method to instantiate the
	// CustomProgressDialogListener
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the CustomProgressDialogListener so we can send
			// events to the host
			mListener = (CustomProgressDialogListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, log the error
			Log.e(ERROR_TAG + "onAttach",
					"Calling activity must implement CustomProgressDialogListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read input parameters and set as member variables.
		Bundle args = getArguments();
		if (args != null) {
			mMessageId = args.getInt(MESSAGEID_EXTRA, Constants.INVALID_INT_ID);
			mMessage = args.getString(MESSAGE_EXTRA);
		}

		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.custom_progress_dialog, container,
				false);

		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Set the message
		String message = null;
		if (mMessage != null && mMessage.trim().length() > 0) {
			message = mMessage;
		}
		// Non-blank text wins over the resource id. With neither, the message view is hidden.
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
			// Touching outside does not cancel, so back is the only user-side way out.
			this.getDialog().setCanceledOnTouchOutside(false);
		}

		return v;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (this.mListener != null) {
			this.mListener.onDialogDismissed();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		super.onCancel(dialog);

		if (this.mListener != null) {
			this.mListener.onDialogCancelled();
		}
	}
}
