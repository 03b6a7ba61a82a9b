/*
 * Wraps Android's framework dialogs behind one shared instance: a progress spinner with a start
 * and stop pair, and alert dialogs with one button, two buttons or a list of items. The alert
 * overloads narrow down to the five-argument showAlert, which supplies the OK label and a null
 * listener by default. Every alert is shown at once and set so that a touch outside it does not
 * close it.
 */
package be.dordelia.fact.helpers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

  private static DialogHelper instance;
  /**
   * Each startLoading overwrites this reference, so stopLoading dismisses only the most recently
   * started spinner.
   */
  public ProgressDialog progressDialog;

  private DialogHelper() {
  }

  public static DialogHelper getInstance() {
    if (instance == null) {
      instance = new DialogHelper();
    }
    return instance;
  }

  public void startLoading(Context context) {
    // Shows an indeterminate spinner with an empty title and the fixed text "Loading".
    progressDialog = ProgressDialog.show(context, "", "Loading", true);
  }

  public void stopLoading() {
    // Calling stopLoading before any startLoading does nothing.
    if (progressDialog != null)
      progressDialog.dismiss();
  }

  public void showAlert(Context context, String title, String message) {
    showAlert(context, title, message, null);
  }

  public void showAlert(Context context, String title, String message, DialogInterface.OnClickListener listener) {
    showAlert(context, title, message, listener, android.R.string.ok);
  }

  @SuppressWarnings("ResultOfMethodCallIgnored")
  public void showAlert(Context context, String title, String message, DialogInterface.OnClickListener listener, int buttonText) {
    // With a null listener the positive button just closes the dialog.
    new AlertDialog.Builder(context).setTitle(title).setMessage(message)
        .setPositiveButton(buttonText, listener).show().setCanceledOnTouchOutside(false);
  }

  @SuppressWarnings("ResultOfMethodCallIgnored")
  public void showAlertWithCancel(Context context, String title, String message, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener, int buttonText) {
    new AlertDialog.Builder(context).setTitle(title).setMessage(message)
        .setNegativeButton(android.R.string.cancel, noListener)
        .setPositiveButton(buttonText, yesListener).show().setCanceledOnTouchOutside(false);
  }

  @SuppressWarnings("ResultOfMethodCallIgnored")
  public void showAlertWithItems(Context context, String title, DialogInterface.OnClickListener listener, String[] items) {
    // The cancel button closes the list without calling the item listener.
    new AlertDialog.Builder(context).setTitle(title).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    }).setItems(items, listener).show().setCanceledOnTouchOutside(false);
  }
}
