/*
 * Shows a category's article feed in a list that loads in three ways: a full load that replaces
 * the list, a pull-to-refresh that adds newer articles at the top, and a scroll-to-end load that
 * appends older ones. These are coded as the direction strings "0", "1" and "2". Each load runs
 * one ArticleFeedTask, which fills the shared articles list and then calls back into showArticles,
 * setEmptyState and updateLoadingIndicator. The feedTask field doubles as a busy flag, so only one
 * load runs until onPostExecute clears it. ArticleAdapter draws the rows, and two small runnables
 * apply results on the UI thread.
 */
package com.lorsato.club.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsato.club.model.Article;
import com.lorsato.club.model.FeedItem;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ProgressHelper;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;

/**
 * Lists FeedItem entries in a pull-to-refresh list with a progress footer, and acts as its own
 * refresh, click and scroll listener.
 */
@SuppressWarnings("unchecked")
public class PostListFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
    AbsListView.OnScrollListener {

  /**
   * The preferences for this app.
   */
  SharedPreferences preferences = null;
  /**
   * Its spinner is turned on by ArticleFeedTask.onPreExecute for direction "1" and off by
   * updateLoadingIndicator.
   */
  SwipeRefreshLayout swipeRefresh = null;

  ListView listView = null;
  /**
   * Created in onCreate, before any view exists; it is attached to listView only by a direction
   * "0" update in AdapterUpdateRunnable.
   */
  ArticleAdapter adapter = null;

  TextView popupText = null;
  /**
   * Footer row whose progress bar is shown during a direction "2" load; it also counts in the
   * totalItemCount seen by onScroll.
   */
  View footerView = null;
  ProgressHelper progressHelper = null;

  /**
   * Shared with ArticleFeedTask, which replaces it on a direction "0" load and adds into the same
   * list on "1" and "2". It holds FeedItem entries and is null when the arguments carried no
   * "extra_Data".
   */
  ArrayList articles = new ArrayList();
  /**
   * Sent as CategoryId with every request; set from the arguments in onActivityCreated, with 2 as
   * the default.
   */
  int categoryId = 0;

  /**
   * Non-null while a load runs; loadArticles, onRefresh and onScroll start nothing until
   * ArticleFeedTask.onPostExecute sets it back to null.
   */
  ArticleFeedTask feedTask = null;
  /**
   * Written by ArticleFeedTask on its background thread and read by onScroll on the UI thread,
   * hence volatile. It turns false once a load-more returns no articles, which stops further
   * scroll loads.
   */
  volatile boolean hasMore = true;

  public static PostListFragment newInstance(Bundle args) {
    PostListFragment fragment = new PostListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the indicator reset
   * and busy-flag clearing there never run. For that reason the field is cleared here instead.
   */
  private synchronized void cancelFeedTask() {
    if (feedTask != null && !feedTask.isCancelled()) {
      feedTask.cancel(true);
      feedTask = null;
    }
  }

  /**
   * Undoes the indicator that onPreExecute showed for the same direction: "0" or any unknown value
   * shows the list again, "1" stops the swipe spinner, and "2" hides the footer progress bar.
   */
  void updateLoadingIndicator(String direction) {
    if (direction.equalsIgnoreCase("0")) {
      progressHelper.setListShown(true, getActivity());
    } else if (direction.equalsIgnoreCase("1") && swipeRefresh != null) {
      swipeRefresh.setRefreshing(false);
    } else if (direction.equalsIgnoreCase("2") && footerView != null) {
      View progress_bar = footerView.findViewById(R.id.progressbar);
      progress_bar.setVisibility(View.GONE);
    } else {
      progressHelper.setListShown(true, getActivity());
    }
  }

  /**
   * Starts a load only when no task runs and AppUtils.checkInternet passes. When idle and offline
   * it shows the empty image instead, and only if the adapter holds nothing. articleId is sent as
   * the ArticleId anchor: the first article for a refresh, the last for a load-more, and "0" for a
   * full load.
   */
  private void loadArticles(String articleId, String direction) {
    if (feedTask == null && AppUtils.checkInternet(getActivity(), popupText, "Please turn on internet,\nThen try again!", 10 * 1000)) {
      feedTask = new ArticleFeedTask(this, articleId, direction);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        // run requests concurrently on API level 11 or higher
        feedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "GetArticleFeed" });
      } else {
        feedTask.execute(new String[] { "GetArticleFeed" });
      }
    } else if (feedTask == null && !AppUtils.isNetworkAvailable(getActivity())) {
      setEmptyState(true);
    }
  }

  /**
   * Posts the adapter update to the UI thread; getActivity() must be non-null, so this works only
   * while the fragment is attached.
   */
  synchronized void showArticles(ArrayList items, String direction) {
    getActivity().runOnUiThread(new AdapterUpdateRunnable(this, items, direction));
  }

  /**
   * With checkExisting true, the current empty state is left alone whenever the adapter already
   * has rows.
   */
  void setEmptyState(boolean checkExisting) {
    getActivity().runOnUiThread(new PostListEmptyTextRunnable(this, checkExisting));
  }

  @Override
  @SuppressLint("NewApi")
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Log.d("Club", "onActivityCreated " + getClass().getSimpleName());

    // Preloaded articles in the arguments are shown with direction "0", so the adapter gets set on
    // listView. Without "extra_Data", articles becomes null and the next refresh does a full load.
    if (getArguments() != null) {
      categoryId = getArguments().getInt("extra_CategoryId", 2);
      articles = (ArrayList) getArguments().getSerializable("extra_Data");
      if (articles != null) {
        showArticles(articles, "0");
      }
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Log.d("Club", "onAttach " + getClass().getSimpleName());
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.txt_popup) {
      popupText.setVisibility(View.GONE);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d("Club", "onCreate " + getClass().getSimpleName());

    preferences = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);

    // This fragment contributes to the options menu
    setHasOptionsMenu(true);
    // The renderers need the activity, which exists once the fragment is attached;
    // onActivityCreated relies on the adapter being built by then.
    adapter = new ArticleAdapter(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.d("Club", "onCreateView " + getClass().getSimpleName());

    View view = inflater.inflate(R.layout.fragment_seealllist, container, false);

    swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
    swipeRefresh.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
    swipeRefresh.setOnRefreshListener(this);

    listView = (ListView) view.findViewById(android.R.id.list);
    listView.setItemsCanFocus(false);

    // The footer is added before any adapter is set, which ListView requires on older platform
    // versions.
    footerView = LayoutInflater.from(getActivity()).inflate(R.layout.xlist_loadmore_progress, null, false);
    listView.addFooterView(footerView);
    listView.setOnScrollListener(this);

    popupText = (TextView) view.findViewById(R.id.txt_popup);
    popupText.setOnClickListener(this);

    // id that ListFragment looks up for its internal empty view
    final View internalEmpty = view.findViewById(R.id.internalEmpty);
    internalEmpty.setId(0x00ff0001);

    // Switches between the progress and list containers; direction "0" loads use it.
    progressHelper = new ProgressHelper(view.findViewById(R.id.progressContainer), view.findViewById(R.id.listContainer));
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.d("Club", "onDestroy " + getClass().getSimpleName());
    // Stops an unfinished load so it cannot call back into a destroyed fragment.
    cancelFeedTask();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Log.d("Club", "onDestroyView " + getClass().getSimpleName());
  }

  @Override
  public void onDetach() {
    super.onDetach();
    Log.d("Club", "onDetach " + getClass().getSimpleName());
  }

  @Override
  public void onPause() {
    super.onPause();
    Log.d("Club", "onPause " + getClass().getSimpleName());
  }

  @Override
  public void onRefresh() {
    // The spinner is cleared here, also when a running load ignores the pull, and set again by
    // onPreExecute only when a "1" load really starts. The first article row (type 10) is the
    // anchor: for example, [article 57, article 52] refreshes from 57. An empty or null list does a
    // full load, and a list with no article rows loads nothing.
    swipeRefresh.setRefreshing(false);
    if (feedTask == null) {
      if (articles != null) {
        if (articles.size() > 0) {
          for (int index = 0; index < articles.size(); index++) {
            Object object = articles.get(index);
            if (object instanceof FeedItem) {
              FeedItem feedItem = (FeedItem) object;
              if (feedItem != null && feedItem.getType() == 10) {
                Article article = (Article) feedItem.getData();
                if (article != null) {
                  loadArticles("" + article.getId(), "1");
                  return;
                }
              }
            }
          }
        } else {
          loadArticles("0", "0");
        }
      } else {
        loadArticles("0", "0");
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.d("Club", "onResume " + getClass().getSimpleName());
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Log.d("Club", "onSaveInstanceState " + getClass().getSimpleName());
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // True when the last row is visible, e.g. first 5 + visible 6 = total 11. Since the footer
    // counts in the total, this fires when the footer comes into view.
    boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount;
    loadMore = hasMore && loadMore;
    if (loadMore && feedTask == null && articles != null && articles.size() > 0) {
      // Searches from the end for the last article row and loads the items after its id with
      // direction "2".
      for (int index = articles.size() - 1; index >= 0; index--) {
        Object object = articles.get(index);
        if (object instanceof FeedItem) {
          FeedItem feedItem = (FeedItem) object;
          if (feedItem != null && feedItem.getType() == 10) {
            Article article = (Article) feedItem.getData();
            if (article != null) {
              loadArticles("" + article.getId(), "2");
              return;
            }
          }
        }
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override
  public void onStart() {
    super.onStart();
    Log.d("Club", "onStart " + getClass().getSimpleName());
  }

  @Override
  public void onStop() {
    super.onStop();
    Log.d("Club", "onStop " + getClass().getSimpleName());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Log.d("Club", "onViewCreated " + getClass().getSimpleName());
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    Log.d("Club", "onViewStateRestored " + getClass().getSimpleName());
  }

}
