/*
 * Shows a paged list of posts, loaded by a background UserArticleTask, with pull-to-refresh for
 * newer posts, end-of-list scrolling for older ones, a category filter, and adding, replacing and
 * deleting posts. The full list lives in articles, and the adapter gets its lists through
 * showArticles, which posts a PostsUpdater to the UI thread. Add, replace and remove change
 * articles and then a copy of the adapter's items before redisplaying, while a filter only
 * rebuilds the shown list. At most one fetch and one delete run at a time, tracked by fetchTask
 * and deleteTask, and onDestroy cancels both. onCreate creates the adapter before onCreateView
 * builds the views that the load-state and paging code rely on.
 */
package com.lorsato.club.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsato.club.helper.CategoryUtils;
import com.lorsato.club.helpers.FilterUtils;
import com.lorsato.club.model.Article;
import com.lorsato.club.model.ArticleList;
import com.lorsato.club.model.FeedItem;
import com.lorsato.club.model.ListOption;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DateUtils;
import com.lorsato.club.utility.CustomAlertDialog;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ProgressHelper;
import com.lorsato.ymcaclub.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own refresh, click and scroll listener, so a pull-to-refresh, a tap on the popup
 * text and reaching the end of the list are all handled in this fragment.
 */
public class MyArticlesFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener,
	View.OnClickListener, AbsListView.OnScrollListener {
	
	/**
	 * Set in onActivityCreated and cleared in onDestroy, so getInstance returns null before the
	 * first and after the second; if two fragments are alive, the later one wins.
	 */
	private static MyArticlesFragment instance = null;
	
	public static final MyArticlesFragment getInstance() {
		return instance;
	}
	
	/**
	 * Stores the bundle as the fragment's arguments so the framework keeps it when the fragment is
	 * recreated.
	 */
	public static MyArticlesFragment newInstance(Bundle bundle) {
		
		MyArticlesFragment fragment = new MyArticlesFragment();
		
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	SharedPreferences preferences = null;
	
	/**
	 * These views stay null until onCreateView runs; that is why applyLoadState checks
	 * refreshLayout and footerView before using them.
	 */
	SwipeRefreshLayout refreshLayout = null;
	ListView listView = null;
	PostAdapter articleSource = null;
	TextView popupText = null;
	
	View footerView = null;
	/**
	 * Switches between the progress container and the list container that onCreateView passes in.
	 */
	ProgressHelper loadingSwitcher = null;
	
	/**
	 * The full, unfiltered list of FeedItem entries: type 10 wraps one Article, type 11 an
	 * ArticleList. The adapter may show a filtered copy.
	 */
	ArrayList articles = new ArrayList();
	
	/**
	 * Non-null while a fetch is in progress; fetchArticles, onRefresh and onScroll all start
	 * nothing while it is set.
	 */
	UserArticleTask fetchTask = null;
	/**
	 * Read by onScroll to decide whether to page further; volatile makes a write from another
	 * thread visible to the UI thread.
	 */
	volatile boolean moreAvailable = true;
	
	/**
	 * Non-null while a delete is running; deleteArticle starts a new one only when this is null.
	 */
	DeleteArticleTask deleteTask = null;
	
	/**
	 * Builds five options, ids 1 to 5, with labels and values from FilterUtils, and sends the
	 * choice to an ItemSelectListener holding the same list; filterArticles treats id 5 as no
	 * filter.
	 */
	private final void showFilterDialog(final Activity activity) {
		
		ListOption option = null;
		
		ArrayList filterItems = new ArrayList();
		
		for (int count = 1; count <= 5; count++) {
			
			option = new ListOption();
			
			option.setTitle(FilterUtils.getLabel(count));
			option.setValue(FilterUtils.getValue(count));
			option.setId(count);
			
			filterItems.add(option);
		}
		
		if (filterItems.size() > 0) {
			
			final DrawableItemAdapter optionAdapter = new DrawableItemAdapter(this, getActivity(), filterItems);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(FontUtils.applyFont(activity, "Select Post Filter", "Roboto_Medium.ttf"));
			builder.setAdapter(optionAdapter, new ItemSelectListener(this, filterItems)).show();
		}
	}
	
	/**
	 * "0" shows the loading container, "1" stops the pull-to-refresh spinner, and "2" hides the
	 * footer progress bar. Any other direction, or a missing view, falls back to the loading
	 * container. A null direction throws.
	 */
	void applyLoadState(String direction){
		
		if(direction.equalsIgnoreCase("0")){
			loadingSwitcher.setListShown(true, getActivity());
		}else if(direction.equalsIgnoreCase("1") && refreshLayout!=null){
			refreshLayout.setRefreshing(false);
		}else if(direction.equalsIgnoreCase("2") && footerView != null){
			footerView.findViewById(R.id.progressbar).setVisibility(View.GONE);
		}else{
			loadingSwitcher.setListShown(true, getActivity());
		}
	}
	
	/**
	 * Starts a UserArticleTask only when none is running and checkInternet passes, and hands it
	 * lastId and direction; for example, a first load passes "0", "0" and onScroll passes the
	 * bottom post's id with "2".
	 */
	private void fetchArticles(String lastId, String direction){
		
		if (fetchTask==null 
				&& AppUtils.checkInternet(getActivity(), popupText, "Please turn on internet,\nThen try again!", 10000)){
			
			fetchTask = new UserArticleTask(this, lastId, direction);
			
			// From Honeycomb on, plain execute runs tasks one after another on a shared serial
			// executor, so the thread pool lets this task run beside a delete.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "MyArticles" });
			}else{
				fetchTask.execute(new String[] { "MyArticles" });
			}
		}else if(fetchTask == null && !AppUtils.isNetworkAvailable(getActivity())){
			showEmptyState(true);
		}
	}
	
	/**
	 * Passes the list and direction to PostsUpdater on the UI thread; applyLoadState uses the same
	 * direction codes. The fragment must be attached, since getActivity is dereferenced.
	 */
	synchronized void showArticles(final ArrayList items, String direction){
		
		getActivity().runOnUiThread(new PostsUpdater(this, items, direction));
	}
	
	
	/**
	 * With true, a list already on screen is left as it is; with false, the empty text is always
	 * replaced, which filterArticles relies on.
	 */
	void showEmptyState(boolean checkExisting){
		getActivity().runOnUiThread(new EmptyStateRunnable(this, checkExisting));
	}

	/**
	 * cancel(true) allows the task's thread to be interrupted; clearing the field lets
	 * fetchArticles start a new task later.
	 */
	private synchronized void cancelFetch(){

		if((fetchTask!=null) && (!fetchTask.isCancelled())){
			fetchTask.cancel(true);
			fetchTask = null;
		}
	}
	
	/**
	 * Offers only categories 2 and 3 from CategoryUtils, and sends the choice to an
	 * ItemActionListener holding the same list.
	 */
	private final void showAddPostDialog(final Activity activity) {
		
		ListOption option = null;
		
		ArrayList categoryItems = new ArrayList();
		
		for (int count = 2; count <= 3; count++) {
			
			option = new ListOption();
			
			option.setTitle(CategoryUtils.getCategoryName(count));
			option.setValue(CategoryUtils.getValue(count));
			option.setId(count);
			
			categoryItems.add(option);
		}
		
		if (categoryItems.size() > 0) {
			
			final DrawableItemAdapter optionAdapter = new DrawableItemAdapter(this, getActivity(), categoryItems);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(FontUtils.applyFont(activity, "Select Post Category", "Roboto_Medium.ttf"));
			builder.setAdapter(optionAdapter, new ItemActionListener(this, categoryItems)).show();
		}
	}
	
	/**
	 * Called from onDestroy together with cancelFetch, so a pending delete is asked to stop when
	 * the fragment is destroyed.
	 */
	private synchronized void cancelDelete(){

		if((deleteTask!=null) && (!deleteTask.isCancelled())){
			deleteTask.cancel(true);
			deleteTask = null;
		}
	}
	
	/**
	 * Uses the same guard as fetchArticles (one task at a time, network check must pass), but
	 * unlike it shows no empty state when offline.
	 */
	final synchronized void deleteArticle(int articleId){
		
		if (deleteTask==null 
				&& AppUtils.checkInternet(getActivity(), popupText, "Please turn on internet,\nThen try again!", 10000)){
			
			deleteTask = new DeleteArticleTask(this, articleId);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "DeleteArticle" });
			}else{
				deleteTask.execute(new String[] { "DeleteArticle" });
			}
		}
	}
	
	/**
	 * Removes the first match by id from both the full list and a copy of the shown list, then
	 * redisplays with direction "2". A group that loses its last post stays in the list as an empty
	 * group.
	 */
	final synchronized void removeArticle(int toBeDeleteId){
		
		if(articles!=null && articles.size()>0){
			
			boolean found = false;
			
			// The scan stops at the first match: a single post leaves through break, while a match
			// inside a group sets found, which ends both loops through their conditions.
			for(int i=0;!found && i<articles.size();i++){
				
				Object data = articles.get(i);
				
				if(data instanceof FeedItem){
					
					FeedItem item = (FeedItem) data;
					
					if(item!=null){
						
						// type 10 holds a single post, type 11 a group of posts
						if(item.getType()==10){
							
							Article article = (Article) item.getData();
							
							if (article!=null && toBeDeleteId==article.getId()) {
								
								articles.remove(i);
								
								break;
							}
							
						}else if(item.getType()==11){
							
							ArticleList group = (ArticleList) item.getData();
							
							if (group!=null && group.getArticles()!=null) {
								
								for(int j=0;!found && j<group.getArticles().size();j++){
									
									Article groupArticle = group.getArticles().get(j);
									
									if(groupArticle!=null && toBeDeleteId==groupArticle.getId()){
										
										group.getArticles().remove(j);
										found = true;
									}
								}
							}
						}
					}
				}
			}
		}
		
		// ArrayList.clone copies only the list, so removing an element here leaves the adapter's
		// own list unchanged until showArticles delivers the new one.
		ArrayList newList = (ArrayList)articleSource.getItems().clone();
		
		if(newList!=null && newList.size()>0){
			
			boolean found = false;
			
			for(int i=0;!found && i<newList.size();i++){
				
				Object data = newList.get(i);
				
				if(data instanceof FeedItem){
					
					FeedItem item = (FeedItem) data;
					
					if(item!=null){
						
						if(item.getType()==10){
							
							Article article = (Article) item.getData();
							
							if (article!=null && toBeDeleteId==article.getId()) {
								
								newList.remove(i);
								
								break;
							}
							
						}else if(item.getType()==11){
							
							ArticleList group = (ArticleList) item.getData();
							
							if (group!=null && group.getArticles()!=null) {
								
								for(int j=0;!found && j<group.getArticles().size();j++){
									
									Article groupArticle = group.getArticles().get(j);
									
									if(groupArticle!=null && toBeDeleteId==groupArticle.getId()){
										
										group.getArticles().remove(j);
										found = true;
									}
								}
							}
						}
					}
				}
			}
		}
		
		showArticles(newList, "2");
	}
	
	/**
	 * Rebuilds the shown list from articles without changing articles. Id 5 shows the full list;
	 * any other id keeps only single posts whose category id matches, so grouped posts never
	 * appear under a filter. Example: filterId 2 over [post in category 2, group, post in category
	 * 3] shows just the first item. If articles is empty, nothing is redisplayed and only the
	 * empty text set first remains.
	 */
	public synchronized void filterArticles(int filterId) {
		
		// Runs before filtering, so the empty-state image is already in place if the filtered list
		// turns out empty.
		showEmptyState(false);
		
		ArrayList adapterList = new ArrayList();
		
		if(articles!=null && articles.size()>0){
			
			if(filterId!=5){
				
				for(int i=0;i<articles.size();i++){
					
					Object data = articles.get(i);
					
					if(data instanceof FeedItem){
						
						FeedItem item = (FeedItem) data;
						
						if(item!=null){
							
							if(item.getType()==10){
								
								Article article = (Article) item.getData();
								
								if(article!=null && filterId==article.getCategoryId()){
									adapterList.add(data);
								}
							}
						}
					}
				}
				
				showArticles(adapterList, "0");
				return;
			}
			
			// Here the articles list object itself is handed to the adapter, not a copy.
			showArticles(articles, "0");
		}
	}
	
	/**
	 * Swaps the post with the given id in articles, then in a copy of the shown list, and
	 * redisplays with "2". For a single post the FeedItem's data is replaced, so any object is
	 * accepted, but inside a group the replacement is cast to Article and must be one. A null
	 * replacement changes nothing and redisplays nothing.
	 */
	public synchronized void replaceArticle(int articleId, Object replacement){
		
		if(articles!=null && replacement!=null && articles.size()>0){
			
			boolean found = false;
			
			for(int i=0;!found && i<articles.size();i++){
				
				Object data = articles.get(i);
				
				if(data instanceof FeedItem){
					
					FeedItem item = (FeedItem) data;
					
					if(item!=null){
						
						if(item.getType()==10){
							
							Article article = (Article) item.getData();
							
							if (article!=null && articleId==article.getId()) {
								
								item.setData(replacement);
								articles.set(i, item);
								
								break;
							}
							
						}else if(item.getType()==11){
							
							ArticleList group = (ArticleList) item.getData();
							
							if (group!=null && group.getArticles()!=null) {
								
								for(int j=0;!found && j<group.getArticles().size();j++){
									
									Article groupArticle = group.getArticles().get(j);
									
									if(groupArticle!=null && articleId==groupArticle.getId()){
										
										group.getArticles().set(j, (Article)replacement);
										found = true;
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Shallow copy of the adapter's items; the swap is made on this copy before it is shown.
		ArrayList newList = (ArrayList)articleSource.getItems().clone();
		
		if(newList!=null && replacement!=null){
			
			if(newList.size()>0){
				
				boolean found = false;
				
				for(int i=0;!found && i<newList.size();i++){
					
					Object data = newList.get(i);
					
					if(data instanceof FeedItem){
						
						FeedItem item = (FeedItem) data;
						
						if(item!=null){
							
							if(item.getType()==10){
								
								Article article = (Article) item.getData();
								
								if (article!=null && articleId==article.getId()) {
									
									item.setData(replacement);
									newList.set(i, item);
									
									break;
								}
								
							}else if(item.getType()==11){
								
								ArticleList group = (ArticleList) item.getData();
								
								if (group!=null && group.getArticles()!=null) {
									
									for(int j=0;!found && j<group.getArticles().size();j++){
										
										Article groupArticle = group.getArticles().get(j);
										
										if(groupArticle!=null && articleId==groupArticle.getId()){
											
											group.getArticles().set(j, (Article)replacement);
											found = true;
										}
									}
								}
							}
						}
					}
				}
			}
			
			showArticles(newList, "2");
		}
	}
	
	/**
	 * Wraps obj in a new type-10 FeedItem stamped with the current time and puts it first in
	 * articles. It then does the same, with a separate FeedItem, in a copy of the shown list and
	 * redisplays with "0". The post lands in the shown list whatever filter is active. A null obj
	 * leaves articles unchanged and redisplays nothing.
	 */
	public synchronized void addArticle(Object obj){
		
		if(articles!=null && obj!=null){
			
			if(articles.size()>0){
				
				ArrayList array = new ArrayList();
				
				FeedItem item = new FeedItem();
				
				item.setDate(DateUtils.format("yyyy-MM-dd'T'HH:mm:ss", new Date()));
				item.setType(10);
				item.setData(obj);
				
				array.add(item);
				
				// Inserting at index 0 puts the new post above older ones; the empty-list branch
				// below gives the same result, since appending to an empty list also places it
				// first.
				articles.addAll(0, array);
				
			}else{
				
				ArrayList array = new ArrayList();
				
				FeedItem item = new FeedItem();
				
				item.setDate(DateUtils.format("yyyy-MM-dd'T'HH:mm:ss", new Date()));
				item.setType(10);
				item.setData(obj);
				
				array.add(item);
				
				articles.addAll(array);
			}
		}
		
		// Copy of what the adapter shows now, so the new post is added to the current, possibly
		// filtered, view rather than to the full list.
		ArrayList newList = (ArrayList)articleSource.getItems().clone();
		
		if(newList!=null && obj!=null){
			if(newList.size()>0){
				
				ArrayList array = new ArrayList();
				
				FeedItem item = new FeedItem();
				
				item.setDate(DateUtils.format("yyyy-MM-dd'T'HH:mm:ss", new Date()));
				item.setType(10);
				item.setData(obj);
				
				array.add(item);
				
				newList.addAll(0, array);
			}else{
				ArrayList array = new ArrayList();
				
				FeedItem item = new FeedItem();
				
				item.setDate(DateUtils.format("yyyy-MM-dd'T'HH:mm:ss", new Date()));
				item.setType(10);
				item.setData(obj);
				
				array.add(item);
				
				newList.addAll(array);
			}
			
			showArticles(newList, "0");
		}
	}
	
	/**
	 * Only asks for confirmation: the YES/NO dialog receives an ActionCallback holding this
	 * fragment and the id, so the answer is handled there and not in this method.
	 */
	public synchronized void confirmDelete(int articleId) {
		
		CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
		dialog.configure(R.drawable.ic_remove_normal, null,
				"You are about to delete this post, Are you sure?", true, "YES", true, "NO", false, null,
				new ActionCallback(this, articleId));
		dialog.show();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Registered here and not in onCreate, so getInstance stays null until the activity has
		// been created.
		instance = this;
		
		Log.d("Club", "onActivityCreated " + getClass().getSimpleName());
		
		if(getActivity()!=null){
			// First load: "0" as the last id and "0" as the direction, the same call onRefresh
			// makes when no posts are held.
			fetchArticles("0", "0");
		}
	}
	
	/**
	 * Like onStart, onPause and the other overrides that only log, this adds a debug entry under
	 * the tag Club.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		Log.d("Club", "onAttach " + getClass().getSimpleName());
	}
	
	@Override
	public void onClick(View view) {
		
		if(view.getId() == R.id.txt_popup){
			
			// Tapping the popup message dismisses it.
			popupText.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d("Club", "onCreate " + getClass().getSimpleName());
		
		preferences = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		
		setHasOptionsMenu(true);
		
		// Created before any view exists, so articleSource is non-null for every later call that
		// reads the adapter's items.
		articleSource = new PostAdapter(this);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		Log.d("Club", "onCreateOptionsMenu " + getClass().getSimpleName());
		
		inflater.inflate(R.menu.menu_addpost, menu);
		MenuItem item = menu.findItem(R.id.menuitem_article_filter);
		// The condensed title keeps the plain string, while the full title carries the Roboto font
		// span.
		item.setTitleCondensed(getString(R.string.postfilter));
		item.setTitle(FontUtils.applyFont(getActivity(), getString(R.string.postfilter), "Roboto_Regular.ttf"));
		
		MenuItem addpost = menu.findItem(R.id.menuitem_add_article);
		addpost.setTitleCondensed(getString(R.string.addpost));
		addpost.setTitle(FontUtils.applyFont(getActivity(), getString(R.string.addpost), "Roboto_Regular.ttf"));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("Club", "onCreateView " + getClass().getSimpleName());
		
		View view = inflater.inflate(R.layout.fragment_myarticlelist, container, false);
		
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
		refreshLayout.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
		refreshLayout.setOnRefreshListener(this);
		
		listView = (ListView)view.findViewById(android.R.id.list);
		listView.setItemsCanFocus(false);
		
		// The footer holds the load-more progress bar, and as a list row it counts in the
		// totalItemCount that onScroll compares against.
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.xlist_loadmore_progress,
				null, false);
		listView.addFooterView(footerView);
		listView.setOnScrollListener(this);
		
		popupText = (TextView) view.findViewById(R.id.txt_popup);
		popupText.setOnClickListener(this);
		
		// id that ListFragment looks up for its internal empty view
		view.findViewById(R.id.internalEmpty).setId(16711681);
		
		// Wraps the progress and list containers that applyLoadState switches between.
		loadingSwitcher = new ProgressHelper(view.findViewById(R.id.progressContainer),
				view.findViewById(R.id.listContainer));
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.d("Club", "onDestroy " + getClass().getSimpleName());
		
		// Both tasks are cancelled before instance is cleared, so work started by this fragment is
		// asked to stop once it is destroyed.
		cancelFetch();
		cancelDelete();
		
		instance = null;
	}
	
	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
		
		Log.d("Club", "onDestroyOptionsMenu " + getClass().getSimpleName());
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
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Returns true for the filter and add-post items handled here; any other item goes to the
		// superclass.
		switch (item.getItemId()){
		
		case R.id.menuitem_article_filter:
			showFilterDialog(getActivity());
			return true;
			
			case R.id.menuitem_add_article:
			    showAddPostDialog(getActivity());
			    return true;
			    
		default: 
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
		
		Log.d("Club", "onOptionsMenuClosed " + getClass().getSimpleName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		Log.d("Club", "onPause " + getClass().getSimpleName());
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		Log.d("Club", "onPrepareOptionsMenu " + getClass().getSimpleName());
	}
	
	@Override
	public void onRefresh() {
		
		// The spinner stops at once; the pull is ignored while a fetch runs. Otherwise the newest
		// post found from the top is sent with direction "1". With no posts, a first load ("0",
		// "0") runs instead.
		refreshLayout.setRefreshing(false);
		
		if(fetchTask==null){
			
			if(articles!=null){
				
				if (articles.size()>0) {
					
					boolean found = false;
					Object data = null;
					FeedItem item = null;
					Article article = null;
					ArticleList group = null;
					
					// A match inside a group sets found and breaks only the inner loop, and the
					// outer condition then stops the scan; a single post breaks the outer loop
					// directly.
					for(int i=0;!found && i<articles.size();i++){
						
						data = articles.get(i);
						
						if(data instanceof FeedItem){
							
							item = (FeedItem) data;
							
							if(item!=null){
								
								if(item.getType()==10){
									
									article = (Article) item.getData();
									
									if (article!=null) {
										
										found = true;
										fetchArticles(""+article.getId(), "1");
										
										break;
									}
									
								}else if(item.getType()==11){
									
									group = (ArticleList) item.getData();
									
									if (group!=null && group.getArticles()!=null) {
										
										for(int j=0;!found && j<group.getArticles().size();j++){
											
											article = group.getArticles().get(j);
											
											if(article!=null){
												
												found = true;
												fetchArticles(""+article.getId(), "1");
												
												break;
											}
										}
									}
								}
							}
						}
					}
					
				}else{
					fetchArticles("0", "0");
				}
				
			}else{
				fetchArticles("0", "0");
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
	
	/**
	 * Pages older posts once the last row, footer included, comes into view; for example first 12
	 * plus visible 8 equals total 20. It then walks articles from the end, and each group from its
	 * end, to the last non-null post and fetches after its id with "2".
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
		if(moreAvailable && ((firstVisibleItem+visibleItemCount) == totalItemCount) && fetchTask==null){
			
			boolean found = false;
			Object data = null;
			FeedItem item = null;
			Article article = null;
			ArticleList group = null;
			
			if(articles!=null){
				
				if (articles.size()>0) {
					
					// Walks backwards, the mirror of onRefresh's forward scan, so the id sent
					// belongs to the bottom-most post.
					for(int i=articles.size()-1;!found && i>=0;i--){
						
						data = articles.get(i);
						
						if(data instanceof FeedItem){
							
							item = (FeedItem) data;
							
							if(item!=null){
								
								if(item.getType()==10){
									
									article = (Article) item.getData();
									
									if (article!=null) {
										
										found = true;
										fetchArticles(""+article.getId(), "2");
										
										break;
									}
									
								}else if(item.getType()==11){
									
									group = (ArticleList) item.getData();
									
									if (group!=null && group.getArticles()!=null) {
										
										for(int j=group.getArticles().size()-1;!found && j>=0;j--){
											
											article = group.getArticles().get(j);
											
											if(article!=null){
												
												found = true;
												fetchArticles(""+article.getId(), "2");
												
												break;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * No scroll-state handling; paging is decided entirely in onScroll.
	 */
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
