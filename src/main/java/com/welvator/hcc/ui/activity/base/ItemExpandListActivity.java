/*
 * Abstract base for screens that show loader-fed data in a pull-to-refresh expandable list.
 * findViews starts support loader 0 with this activity as callbacks and then builds the views.
 * Subclasses supply the loader in onCreateLoader, the adapter through createAdapter(List) and the
 * title bar through updateTobar. Each finished load appends to the itemList that the adapter
 * shares, expands every group and swaps the progress bar for the list or the empty view. Pulling
 * up raises currPage and restarts the loader, so paging depends on the subclass reading that
 * field.
 */
package com.welvator.hcc.ui.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleExpandAdapter;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.exception.HttpClientException;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.exception.HttpNetException;
import com.welvator.hcc.http.exception.HttpServerException;
import com.welvator.hcc.http.loader.base.ThrowableLoader;
import com.welvator.hcc.http.response.handler.HttpExceptionHandler;
import com.welvator.hcc.util.notification.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemExpandListActivity<E> extends BaseActivity implements
		LoaderManager.LoaderCallbacks<List<E>> {
	/**
	 * Tag for logging
	 */
	protected static final String TAG = "ItemListFragment";

	/**
	 * Bundle argument for indicating a forced refresh
	 */
	private static final String FORCE_REFRESH = "forceRefresh";
	/**
	 * True once the list or empty view has replaced the progress bar; setListShown compares
	 * against it so that only a real change toggles the progress bar and the empty view.
	 */
	protected boolean listShown;
	protected TextView emptyView;
	protected ExpandableListView listView;
	protected ProgressBar progressBar;
	/**
	 * The one list the adapter is built on and that every successful load appends to; nothing in
	 * this class clears it, so earlier pages stay in place.
	 */
	protected List<E> itemList = new ArrayList<E>();
	/**
	 * Page number for the subclass's loader, starting at 1 and raised by one on each pull-up; a
	 * failed load does not lower it again.
	 */
	protected int currPage = 1;
	private RelativeLayout all_top_rl;
	private MySimpleExpandAdapter adapter;
	private PullToRefreshExpandableListView mPullRefreshListView;

	@Override
	protected void findViews() {
		if (!itemList.isEmpty())
			setListShown(true, false);
		// Uses loader id 0, the same id that refresh and the pull-up handler restart.
		getSupportLoaderManager().initLoader(0, null, this);
		init();
	}

	@Override
	protected int loadView() {
		return R.layout.base_expand_listview;
	}

	/**
	 * 初始化数据
	 */
	protected void init() {
		mPullRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.pull_refresh_expandable_list);
		// Only pulling from the end is enabled, so in this mode the pull-up callback below is the
		// one that fires; the pull-down branch applies only if the mode is changed.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.getRefreshableView();
		findViewById(R.id.iv_return).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish(true);
					}
				});
		updateTobar();
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						forceRefresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// The page is raised before the restart so the new loader can request the
						// next page; the null arguments carry no forceRefresh flag.
						currPage++;
						getSupportLoaderManager().restartLoader(0, null,
								ItemExpandListActivity.this);
					}

				});

		listView = mPullRefreshListView.getRefreshableView();
		// Removes the default expand/collapse arrow from group rows.
		listView.setGroupIndicator(null);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView l, View v,
					int groupPosition, int childPosition, long id) {
				// Forwards to an overridable hook; its default false leaves the click to the
				// list's own handling.
				return onClildItemClick(l, v, groupPosition, childPosition, id);
			}
		});
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// The default hook returns false, so ExpandableListView still toggles the group on
				// click.
				return onGroupItemClick(parent, v, groupPosition, id);
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.base_pb_loading);
		emptyView = (TextView) findViewById(android.R.id.empty);
		all_top_rl = (RelativeLayout) findViewById(R.id.base_all_top);
		configureList(this, getListView());
	}

	@Override
	public void onDestroy() {
		// Drops the view references so the destroyed layout is not kept reachable through these
		// fields.
		listShown = false;
		emptyView = null;
		progressBar = null;
		listView = null;
		mPullRefreshListView = null;
		super.onDestroy();
	}

	protected void configureList(Activity activity, ExpandableListView listView) {
		listView.setAdapter(createAdapter());
	}

	/**
	 * Force a refresh of the items displayed.
	 * <p/>
	 * The refresh is done asynchronously.
	 */
	protected void forceRefresh() {
		// The flag travels only in the loader arguments; this class never reads it, so acting on
		// it is up to the subclass's onCreateLoader.
		Bundle bundle = new Bundle();
		bundle.putBoolean(FORCE_REFRESH, true);
		refresh(bundle);
	}

	/**
	 * Refresh the items displayed without extra loader arguments.
	 * <p/>
	 * The refresh is done asynchronously.
	 */
	protected void pullUpToRefresh() {
		refresh(null);
	}

	/**
	 * Refresh the list with the passed bundle as arguments to the loader
	 *
	 * @param args
	 */
	protected void refresh(final Bundle args) {
		// Restarting replaces the loader with one built from these arguments; itemList is not
		// cleared first, so the results are appended after the items already shown.
		getSupportLoaderManager().restartLoader(0, args, ItemExpandListActivity.this);
	}

	@Override
	public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
		// Ends the pull indicator first, on both the error path and the success path.
		mPullRefreshListView.onRefreshComplete();
		// Set the list items only if there is no error
		HttpException exception = getException(loader);
		if (exception != null) {
			handleError(exception);
			// On error the current items are kept and the progress bar is still replaced, so the
			// screen does not stay on a spinner.
			showList();
			return;
		}
		// Add item data
		if (null != items && items.size() > 0) {
			itemList.addAll(items);
			if (adapter != null){
				adapter.setItems(itemList);
				// Expands every group after each update; for example, with 3 groups it calls
				// expandGroup for 0, 1 and 2, so children show without tapping.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					listView.expandGroup(i);
				}
			}
		} else {
			// A null or empty result only produces a toast; itemList is unchanged.
			showInfo("没有更多数据啦···");
		}
		// The iv_base image is shown only while no items at all have been collected.
		if (itemList.size() < 1) {
			findViewById(R.id.iv_base).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.iv_base).setVisibility(View.GONE);
		}
		showList();
	}

	/**
	 * Handle error fetching data
	 * 
	 * @param exception
	 */
	private void handleError(HttpException exception) {
		new HttpExceptionHandler() {

			@Override
			protected void onServerException(HttpServerException serverException,
					HttpServerException.ServerException serverStatus, HttpStatus httpStatus) {
				showInfo("服务暂时不可用");
			}

			@Override
			protected void onNetException(HttpNetException netException,
					HttpNetException.NetException netStatus) {
				// Network causes other than these three produce no message.
				if (netStatus == HttpNetException.NetException.NetworkError) {
					showInfo("无可用网络");
				} else if (netStatus == HttpNetException.NetException.UnReachable) {
					showInfo("服务器不可访问(或网络不稳定)");
				} else if (netStatus == HttpNetException.NetException.NetworkDisabled) {
					showInfo("该网络类型已被设置禁用");
				}
			}

			@Override
			protected void onClientException(HttpClientException clientException,
					HttpClientException.ClientException clientStatus) {
				showInfo("客户端有异常");
			}

			@Override
			protected void onInfoException(int statusCode) {
				showInfo("数据错误");
			}
		}.handleException(exception);
	}

	@Override
	public void onLoaderReset(Loader<List<E>> loader) {
		// This method left blank intentionally
	}

	/**
	 * Create adapter for list
	 *
	 * @return adapter
	 */
	protected abstract MySimpleExpandAdapter createAdapter(List<E> items);

	protected MySimpleExpandAdapter createAdapter() {
		// The adapter receives itemList itself, so the addAll and setItems calls in onLoadFinished
		// work on that same list object.
		adapter = createAdapter(itemList);
		return adapter;
	}

	protected void showList() {
		setListShown(true, true);
	}

	@Override
	public void showInfo(String errorMessage) {
		ToastUtils.showShort(this, errorMessage);
	}

	protected HttpException getException(Loader<List<E>> loader) {
		return loader instanceof ThrowableLoader<?> ? ((ThrowableLoader<?>) loader)
				.clearException() : null;
	}

	/**
	 * Get ListView
	 *
	 * @return {@link ExpandableListView}
	 */
	public ExpandableListView getListView() {
		return listView;
	}

	/**
	 * Set list adapter
	 *
	 * @param adapter
	 * @return this activity
	 */
	protected ItemExpandListActivity<E> setListAdapter(ListAdapter adapter) {
		if (listView != null)
			listView.setAdapter(adapter);
		return this;
	}

	public ItemExpandListActivity<E> setListShown(final boolean shown) {
		return setListShown(shown, true);
	}

	/**
	 * 显示列表
	 * 
	 * @param shown
	 * @param animate
	 * @return
	 */
	public ItemExpandListActivity<E> setListShown(final boolean shown,
			boolean animate) {
		// When the state is unchanged, only a shown state is acted on: the empty view appears if
		// itemList is empty, otherwise the list view, through BaseActivity's show.
		if (shown == listShown) {
			if (shown)
				if (itemList.isEmpty())
					show(emptyView);
				else
					show(listView);
			return this;
		}
		listShown = shown;
		if (shown) {
			// For example, after a first load of 5 items listShown goes from false to true, and
			// both the progress bar and the empty view are hidden.
			if (!itemList.isEmpty()) {
				progressBar.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		} else {
			progressBar.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		// The top bar is made visible on every state change, whether showing or hiding.
		all_top_rl.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 列表为空是提示
	 * 
	 * @param message
	 * @return
	 */
	protected ItemExpandListActivity<E> setEmptyText(String message) {
		// Null-checked because onDestroy clears emptyView.
		if (emptyView != null)
			emptyView.setText(message);
		return this;
	}

	/**
	 * 列表为空是提示
	 * 
	 * @param resId
	 * @return
	 */
	protected ItemExpandListActivity<E> setEmptyText(int resId) {
		if (emptyView != null)
			emptyView.setText(resId);
		return this;
	}

	/**
	 * 点击列表监听
	 * 
	 * @param l
	 * @param v
	 * @param groupPosition
	 * @param childPosition
	 * @param id
	 */
	public boolean onClildItemClick(ExpandableListView l, View v,
			int groupPosition, int childPosition, long id) {
		return false;
	}

	/**
	 * The second parameter receives the group position from the listener set in init.
	 */
	public boolean onGroupItemClick(ExpandableListView l, View v,
			int childPosition, long id) {
		return false;
	}

	/**
	 * 长按列表监听
	 * 
	 * @param l
	 * @param v
	 * @param position
	 * @param id
	 * @return
	 */
	public boolean onItemLongClick(ExpandableListView l, View v, int position,
			long id) {
		return true;
	}

	protected abstract void updateTobar();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
