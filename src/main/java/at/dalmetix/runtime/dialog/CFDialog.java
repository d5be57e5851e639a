package at.dalmetix.runtime.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import at.dalmetix.runtime.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Superclass for generating different types of dialogs
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class CFDialog {
	
	/**
	 * The callback id given to the builder comes back with the result, so a caller with several
	 * open dialogs can tell which one answered.
	 */
	public interface ResultCallback {
		void deliverDialogResult(int callbackId, JSONObject result);
	}

	/**
	 * Self-typed builder: each subclass supplies its concrete dialog and itself, so chained
	 * setters return the subclass builder, not the base type.
	 */
	public static abstract class Builder<T extends CFDialog, B extends Builder<T, B>> {

		protected T dialogObject;
		protected B builderObject;

		/**
		 * Both abstract getters run inside this base constructor, before any subclass field
		 * initializers, so they must not read subclass instance fields.
		 */
		public Builder() {
			this.dialogObject = getDialogObject();
			this.builderObject = getBuilderObject();
		}

		protected abstract T getDialogObject();

		protected abstract B getBuilderObject();

		/**
		 * Builder methods
		 */

		public B title(String title) {
			dialogObject.mTitle = title;
			return builderObject;
		}

		public B callbackId(int val) {
			dialogObject.mCallbackId = val;
			return builderObject;
		}

		public B actions(String actions) {
			dialogObject.actionsAsString = actions;
			return builderObject;
		}

		public B data(String data) {
			dialogObject.dataAsString = data;
			return builderObject;
		}

		public B context(Context context) {
			dialogObject.context = context;
			return builderObject;
		}

		public B callback(ResultCallback resultCallback) {
			dialogObject.mCallback = resultCallback;
			return builderObject;
		}

		/**
		 * All setters, and context in particular, must be called before build(), because init()
		 * reads them once here.
		 */
		public T build() {
			dialogObject.init();
			return dialogObject;
		}
	}

	protected static final String FUNCTION_LABEL = "function";
	// view variables
	protected boolean hasPositiveButton, hasNegativeButton, hasNeutralButton;
	protected String negativeButtonName, positiveButtonName, neutralButtonName;
	protected String negativeButtonFunction, positiveButtonFunction, neutralButtonFunction;

	// data
	protected JSONObject mActions;

	protected Context context;

	protected String actionsAsString;
	protected String dataAsString;
	protected JSONObject mData;

	protected JSONObject mResultData;

	protected int mCallbackId;

	protected String mTitle;

	// callback
	protected ResultCallback mCallback;

	protected AlertDialog.Builder mBuilder;

	/**
	 * Data is parsed before actions. A JSONException in either only prints a stack trace and skips
	 * the rest of this block; the dialog is still built, without what was not parsed.
	 */
	public void init() {
		// init actions
		mResultData    = new JSONObject();
		mBuilder = new AlertDialog.Builder(context);
		// init data
		try {
			mData    = new JSONObject(dataAsString);
			mActions = new JSONObject(actionsAsString);

			// Runs only after mActions is parsed, since it reads the button definitions from it.
			getRequestedButtons();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// create alertDialog
		if (!TextUtils.isEmpty(mTitle)) {
			mBuilder.setTitle(mTitle);
		}

		// Content is added before buttons. Each subclass hook gets the builder and returns the one
		// to keep.
		mBuilder = createData(mBuilder, mData);
		mBuilder = createButtons(mBuilder, mActions);
	}

	protected abstract AlertDialog.Builder createButtons(AlertDialog.Builder builder, JSONObject actions);

	protected abstract AlertDialog.Builder createData(AlertDialog.Builder builder, JSONObject data);

	/**
	 * get all available user actions specified in json i.e. button names (title) and labels (functions)
	 */
	protected void getRequestedButtons() {
		if (mActions != null && !mActions.toString().equals("")) {
			try {
				// A button whose object is missing is skipped, and its has* flag stays false.
				JSONObject negativeButton = mActions.optJSONObject("negative");
				if (negativeButton != null) {
					negativeButtonName     = negativeButton.getString("label");
					negativeButtonFunction = negativeButton.getString(FUNCTION_LABEL);
				}

				JSONObject positiveButton = mActions.optJSONObject("positive");
				if (positiveButton != null) {
					positiveButtonName     = positiveButton.getString("label");
					positiveButtonFunction = positiveButton.getString(FUNCTION_LABEL);
				}

				JSONObject neutralButton = mActions.optJSONObject("neutral");
				if (neutralButton != null) {
					neutralButtonName     = neutralButton.getString("label");
					neutralButtonFunction = neutralButton.getString(FUNCTION_LABEL);
				}

				// results to true, only if actions exist
				hasNegativeButton   = !TextUtils.isEmpty(negativeButtonFunction) && !TextUtils.isEmpty(negativeButtonName);
				hasPositiveButton   = !TextUtils.isEmpty(positiveButtonFunction) && !TextUtils.isEmpty(positiveButtonName);
				hasNeutralButton = !TextUtils.isEmpty(neutralButtonFunction) && !TextUtils.isEmpty(neutralButtonName);
			} catch (Exception ex) {
				Log.e(getClass().getName(), ex.toString());
			}
		}
	}

	/**
	 * appendToResult key value to json result data
	 * @param value String
	 * @param key String
	 */
	protected void appendDataToResult(String value,
			String key) {
		// The object returned by the helper replaces the current result.
		mResultData = JSONUtils.StringToObject(mResultData, key, value);
	}

	/**
	 * Requires build() first, because mBuilder is created in init().
	 */
	public void show() {
		this.mBuilder.show();
	}
}
