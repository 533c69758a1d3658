/*
 * Runs one article feed request off the UI thread for PostListFragment. onPreExecute shows the
 * indicator for the direction, and doInBackground posts the request and merges the parsed articles
 * into fragment.articles. onPostExecute then shows them or a popup, resets the indicator and
 * clears fragment.feedTask so the next load may start. The direction decides both the indicator
 * and the merge: "0" replaces, "1" prepends and "2" appends.
 */
package com.lorsato.club.fragments;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.lorsato.club.api.FeedApi;
import com.lorsato.club.model.Article;
import com.lorsato.club.model.ArticleList;
import com.lorsato.club.model.FeedItem;
import com.lorsato.club.model.FeedResponse;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class ArticleFeedTask extends AsyncTask {

  final PostListFragment fragment;

  private String articleId = null;
  private String direction = null;
  /**
   * Set in the background only when the response gave at least one article; onPostExecute
   * refreshes the adapter only then.
   */
  private boolean hasNewItems = false;

  public ArticleFeedTask(PostListFragment fragment, String articleId, String direction) {
    this.fragment = fragment;
    this.articleId = articleId;
    this.direction = direction;
  }

  /**
   * Wraps each Article as a type 10 FeedItem that keeps its sort key; this is the form
   * PostListFragment searches for anchors.
   */
  private ArrayList toArticleItems(ArticleList feedData) {
    ArrayList items = new ArrayList<FeedItem>();
    for (int index = 0; index < feedData.getArticles().size(); index++) {
      Article item = feedData.getArticles().get(index);
      FeedItem feedItem = new FeedItem();
      feedItem.setSortKey(item.getSortKey());
      feedItem.setType(10);
      feedItem.setData(item);
      items.add(feedItem);
    }
    return items;
  }

  /**
   * Returns the converted articles of the first type 11 item that has a non-null article list, and
   * drops everything else. For example, [type 1, type 11 with 3 articles] gives 3 type 10 items,
   * and no such item gives an empty list.
   */
  private synchronized ArrayList filterArticleItems(ArrayList items) {
    ArrayList articles = new ArrayList();
    if (items != null && items.size() > 0) {
      for (int index = 0; index < items.size(); index++) {
        Object object = items.get(index);
        if (object instanceof FeedItem) {
          FeedItem feedItem = (FeedItem) object;
          if (feedItem != null && feedItem.getType() == 11) {
            ArticleList feedData = (ArticleList) feedItem.getData();
            if (feedData != null && feedData.getArticles() != null) {
              return toArticleItems(feedData);
            }
          }
        }
      }
    }
    return articles;
  }

  /**
   * Runs on the background thread. It returns the parsed FeedResponse, or null when there was no
   * reply, the activity is finishing, or parsing gave another type; onPostExecute reports a null
   * as a connectivity failure.
   */
  protected synchronized Object fetchFeed(String... apis) {
    Object response = null;

    ArrayList kvPairs = new ArrayList();
    kvPairs.add(new BasicNameValuePair("AppId", "8"));
    // The token stored in preferences under "sp_token", or "0" when absent.
    kvPairs.add(new BasicNameValuePair("Token", fragment.preferences.getString("sp_token", "0")));
    kvPairs.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(fragment.getActivity().getApplicationContext())));
    kvPairs.add(new BasicNameValuePair("ArticleId", "" + articleId));
    kvPairs.add(new BasicNameValuePair("CategoryId", "" + fragment.categoryId));
    kvPairs.add(new BasicNameValuePair("Direction", "" + direction));
    String data = new AppUtils().postRequest(FeedApi.getUrl("GetArticleFeed.ashx"), kvPairs);
    if (data != null && !fragment.getActivity().isFinishing()) {
      // The list is null when the arguments held no articles; directions "1" and "2" below add
      // into it.
      if (fragment.articles == null) {
        fragment.articles = new ArrayList();
      }
      response = FeedApi.parse(data);
      if (response != null && response instanceof FeedResponse) {
        FeedResponse resp = (FeedResponse) response;
        if (resp.getData() != null) {
          ArrayList items = (ArrayList) resp.getData();
          items = filterArticleItems(items);
          if (items != null) {
            if (items.size() > 0) {
              hasNewItems = true;
              // A copy, so the list the adapter shows changes only on the UI thread.
              fragment.articles = new ArrayList(fragment.articles);
              // "0" replaces the list, "1" inserts before the current first entry, and "2" appends
              // after the last and keeps load-more enabled.
              if (direction.equalsIgnoreCase("0")) {
                fragment.articles = items;
              } else if (direction.equalsIgnoreCase("1")) {
                fragment.articles.addAll(0, items);
              } else if (direction.equalsIgnoreCase("2")) {
                fragment.hasMore = true;
                fragment.articles.addAll(fragment.articles.size(), items);
              }
            } else {
              // A load-more that brings no articles turns hasMore off, so onScroll stops asking.
              if (direction.equalsIgnoreCase("2")) {
                fragment.hasMore = false;
              }
            }
          } else {
            if (direction.equalsIgnoreCase("2")) {
              fragment.hasMore = false;
            }
          }
        } else {
          if (direction.equalsIgnoreCase("2")) {
            fragment.hasMore = false;
          }
        }
      } else {
        response = null;
      }
    }

    return response;
  }

  @Override
  protected Object doInBackground(Object... apis) {
    // The cast holds because loadArticles passes a String[] as the whole varargs array.
    return fetchFeed((String[]) apis);
  }

  @Override
  protected void onPostExecute(Object response) {
    super.onPostExecute(response);

    // On the UI thread runOnUiThread runs at once, so the empty image is set only if the adapter
    // had no rows before this result is shown.
    fragment.setEmptyState(true);
    try {
      if (!fragment.getActivity().isFinishing()) {
        if (response != null) {
          if (response instanceof FeedResponse) {
            FeedResponse resp = (FeedResponse) response;
            // A failed response shows its own message through AppUtils.showPopup.
            if (resp.isSuccess() == true) {
              if (hasNewItems) {
                fragment.showArticles(fragment.articles, direction);
              }
              Log.d("Club", "GetArticleFeed Parsing Successfully.");
            } else {
              AppUtils.showPopup(fragment.getActivity(), fragment.popupText, "" + resp.getMessage(), 10 * 1000);
            }
          }
        } else {
          AppUtils.showPopup(fragment.getActivity(), fragment.popupText, "Server connectivity not possible,\nPlease try again.", 10 * 1000);
          Log.d("Club", "Server connectivity not possible,\nPlease try again.");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Runs after the try block, so the indicator is reset and the busy flag is cleared even when
    // handling the result throws.
    fragment.updateLoadingIndicator(direction);
    fragment.feedTask = null;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();

    // Mirrors updateLoadingIndicator; unknown directions fall back to the full progress view.
    if (direction.equalsIgnoreCase("0")) {
      fragment.progressHelper.setListShown(false, fragment.getActivity());
    } else if (direction.equalsIgnoreCase("1") && fragment.swipeRefresh != null) {
      fragment.swipeRefresh.setRefreshing(true);
    } else if (direction.equalsIgnoreCase("2") && fragment.footerView != null) {
      View progress_bar = fragment.footerView.findViewById(R.id.progressbar);
      progress_bar.setVisibility(View.VISIBLE);
    } else {
      fragment.progressHelper.setListShown(false, fragment.getActivity());
    }
  }
}
