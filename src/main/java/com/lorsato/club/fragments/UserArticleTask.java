/*
 * Downloads the user's articles in the background and merges them into MyArticlesFragment's lists
 * according to direction. Direction "0" replaces both lists, "1" puts the new page in front, and
 * "2" appends it and sets owner.moreAvailable. onPreExecute picks the matching progress indicator;
 * onPostExecute updates the view, hands the merged copy of the adapter items to showArticles (the
 * adapter changes only on the UI thread), then calls applyLoadState and clears owner.fetchTask so
 * another fetch can start.
 */
package com.lorsato.club.fragments;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.lorsato.club.api.FeedApi;
import com.lorsato.club.model.Article;
import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class UserArticleTask extends AsyncTask {
    final MyArticlesFragment owner;
    private String articleId = null;
    /**
     * Compared case-insensitively against "0", "1" and "2"; other values still send a request but
     * merge nothing.
     */
    private String direction = null;
    private ArrayList items = null;

    public UserArticleTask(MyArticlesFragment fragment, String articleId, String direction)
    {
        super();
        this.owner = fragment;
        this.articleId = articleId;
        this.direction = direction;
    }

    // Async Task to download User Article posts from server...
    protected Object doInBackground(Object[] objects) {
        // Request User Article Posts from server Using token and device Id...
        String[] params = (String[])objects;
        return requestArticles(params);
    }

    // Request server for User Article Posts...
    protected synchronized Object requestArticles(String[] params) {
        ArrayList nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("AppId", "8"));
        nameValuePairs.add(new BasicNameValuePair("Token", owner.preferences.getString("sp_token", "0")));
        nameValuePairs.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(owner.getActivity().getApplicationContext())));
        // String concatenation turns a null articleId into the text "null".
        nameValuePairs.add(new BasicNameValuePair("ArticleId", ""+ articleId));
        nameValuePairs.add(new BasicNameValuePair("Direction", "" + direction));

        Object details = null;
        AppUtils utils = new AppUtils();
        String jsonText = utils.postRequest(FeedApi.getUrl("GetUserArticle.ashx"), nameValuePairs);
        if (jsonText != null && !owner.getActivity().isFinishing()) {
            // Ensures owner.articles exists before the addAll calls below.
            if(owner.articles == null)
                owner.articles = new ArrayList();
            details = FeedApi.parse(jsonText);
            if (details != null && details instanceof FeedResponse) {
                if (((FeedResponse)details).getData() != null) {
                    ArrayList articles = (ArrayList) ((FeedResponse)details).getData();
                    if (articles != null) {
                        if (articles.size() > 0) {
                            // A copy, so a list the adapter shows (the "All" filter hands it
                            // owner.articles) changes only on the UI thread.
                            owner.articles = new ArrayList(owner.articles);
                            // "0": owner.articles keeps the parsed list while the adapter gets a
                            // clone, so later changes to one do not touch the other.
                            if (direction.equalsIgnoreCase("0")) {
                                owner.articles = articles;
                                items = (ArrayList)articles.clone();
                            } else if (direction.equalsIgnoreCase("1")) {
                                // "1": with adapter items [A,B] and a response [X,Y], both lists
                                // become [X,Y,A,B].
                                owner.articles.addAll(0, articles);
                                ArrayList<Article> mergedItems = (ArrayList<Article>)owner.articleSource.getItems().clone();
                                mergedItems.addAll(0, (ArrayList<Article>)articles.clone());
                                items = mergedItems;
                            } else if (direction.equalsIgnoreCase("2")) {
                                owner.moreAvailable = true;
                                owner.articles.addAll(owner.articles.size(), articles);
                                ArrayList<Article> mergedItems = (ArrayList<Article>)owner.articleSource.getItems().clone();
                                mergedItems.addAll(mergedItems.size(), (ArrayList<Article>)articles.clone());
                                items = mergedItems;
                            }
                        } else if (direction.equalsIgnoreCase("2")) {
                            owner.moreAvailable = false;
                        }
                    } else if (direction.equalsIgnoreCase("2")) {
                        owner.moreAvailable = false;
                    }
                } else if (direction.equalsIgnoreCase("2")) {
                    owner.moreAvailable = false;
                }
            } else {
                // A parse result that is not a FeedResponse becomes null and is reported as a
                // connectivity failure.
                details = null;
            }
        }
        return details;
    }

    protected void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        owner.showEmptyState(true);
        try {
            if (!owner.getActivity().isFinishing()) {
                if (obj != null) {
                    if (obj instanceof FeedResponse) {
                        if (((FeedResponse)obj).isSuccess()) {
                            // A clone is passed so showArticles gets its own list, apart from
                            // the adapter's current one.
                            owner.showArticles(items != null ? items : (ArrayList)owner.articleSource.getItems().clone(), direction);
                            Log.d("Club", "My Post Parsing Successfully.");
                        } else {
                            AppUtils.showPopup(owner.getActivity(), owner.popupText, "" + ((FeedResponse)obj).getMessage(), 10000);
                        }
                    }
                } else {
                    AppUtils.showPopup(owner.getActivity(), owner.popupText, "Server connectivity not possible,\nPlease try again.", 10000);
                    Log.d("Club", "Server connectivity not possible,\nPlease try again.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every outcome, before fetchTask is cleared.
        owner.applyLoadState(direction);
        owner.fetchTask = null;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // "1" uses the pull-to-refresh spinner and "2" the footer progress bar; when either view
        // is null, the else branch falls back to the full loading view.
        if(direction.equalsIgnoreCase("0")) {
            owner.loadingSwitcher.setListShown(false, owner.getActivity());
        } else if(direction.equalsIgnoreCase("1") && owner.refreshLayout != null) {
            owner.refreshLayout.setRefreshing(true);
        } else if(direction.equalsIgnoreCase("2") && owner.footerView != null) {
            owner.footerView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        } else {
            owner.loadingSwitcher.setListShown(false, owner.getActivity());
        }
    }
}
