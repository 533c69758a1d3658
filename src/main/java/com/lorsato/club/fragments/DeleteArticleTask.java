/*
 * Sends a delete request for one article and updates MyArticlesFragment from the reply.
 * onPreExecute hides the content behind the loading view; doInBackground posts AppId, Token,
 * DeviceId, the article Id and Action "3" to UpdateArticle.ashx; onPostExecute removes the article
 * and shows an alert on success, or shows a message otherwise. Content is always shown again
 * afterwards, and owner.deleteTask is cleared so another delete can start.
 */
package com.lorsato.club.fragments;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lorsato.club.api.FeedApi;
import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.CustomAlertDialog;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class DeleteArticleTask extends AsyncTask {
    final MyArticlesFragment owner;
    private int articleId = 0;

    public DeleteArticleTask(MyArticlesFragment fragment, int articleId)
    {
        super();
        this.owner = fragment;
        this.articleId = articleId;
    }

    // Async Task to send the delete request to server...
    protected Object doInBackground(Object[] objects) {
        // The task must be executed with a String array, or this cast throws.
        String[] params = (String[])objects;
        return sendDeleteRequest(params);
    }

    // Request server to delete the article...
    protected Object sendDeleteRequest(String[] params) {

        ArrayList nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("AppId", "8"));
        // A missing stored token is sent as "0".
        nameValuePairs.add(new BasicNameValuePair("Token", owner.preferences.getString("sp_token", "0")));
        nameValuePairs.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(owner.getActivity().getApplicationContext())));
        nameValuePairs.add(new BasicNameValuePair("Id", ""+articleId));
        nameValuePairs.add(new BasicNameValuePair("Action", "3"));
        AppUtils utils = new AppUtils();
        String jsonText = utils.postRequest(FeedApi.getUrl("UpdateArticle.ashx"), nameValuePairs);
        Object feedResponse = null;
        // A null reply, or a finishing activity, leaves the result null, which onPostExecute
        // reports as a connectivity failure.
        if (jsonText != null && !owner.getActivity().isFinishing()) {
            feedResponse = FeedApi.parse(jsonText);
        }

        return feedResponse;
    }

    protected void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        try {
            if (!owner.getActivity().isFinishing()) {
                if (obj != null) {
                    // A non-null result that is not a FeedResponse shows nothing.
                    if (obj instanceof FeedResponse) {
                        FeedResponse response = (FeedResponse) obj;
                        if (response.isSuccess()) {
                            owner.removeArticle(articleId);
                            Log.d("Club", "Delete Successfully.");

                            String statustext = response.getMessage();
                            // Falls back to a fixed text when the server sends an empty message.
                            if(TextUtils.isEmpty(statustext)) {
                                statustext = "Delete Successfully.";
                            }

                            CustomAlertDialog alertDialog = new CustomAlertDialog(owner.getActivity());
                            alertDialog.configure(R.drawable.ic_remove_normal,
                                    null, statustext, true, "OK", false, "Cancel", true, null, null);
                            alertDialog.show();
                        } else {
                            AppUtils.showPopup(owner.getActivity(), owner.popupText,
                                    "" + response.getMessage(), 10000);
                        }
                    }
                } else {
                    AppUtils.showPopup(owner.getActivity(), owner.popupText,
                            "Server connectivity not possible,\nPlease try again.", 10000);
                    Log.d("Club", "Server connectivity not possible,\nPlease try again.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Undoes the hiding done in onPreExecute, whatever the outcome.
        owner.loadingSwitcher.setListShown(true, owner.getActivity());
        owner.deleteTask = null;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        owner.loadingSwitcher.setListShown(false, owner.getActivity());
    }
}
