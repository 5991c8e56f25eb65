/*
 * Abstract base for screens that show loader-fed data in a pull-to-refresh ListView with paging.
 * findViews builds the views and starts support loader 0 with this activity as callbacks.
 * Subclasses provide onCreateLoader, the adapter through createAdapter(List) and the title bar
 * through updateTobar. A pull-up raises currPage and restarts the loader without clearing, so the
 * next page is appended to itemList, while refresh clears itemList and reloads whatever page
 * currPage holds. onLoadFinished rolls currPage back when a pull-up load fails, then updates the
 * shared list, the adapter and the progress and empty views.
 */
package com.welvator.hcc.ui.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleAdapter;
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

public abstract class ItemListActivity<E> extends BaseActivity implements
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
     * Whether the list or empty view has replaced the progress bar; setListShown toggles
     * visibilities only when the requested state differs from it.
     */
    protected boolean listShown;
    protected TextView emptyView;
    protected ListView listView;
    protected ProgressBar progressBar;
    /**
     * Shared with the adapter made in createAdapter; pages are appended here and refresh empties
     * it.
     */
    protected List<E> itemList = new ArrayList<E>();
    /**
     * Page for the subclass's loader to request, starting at 1; refresh does not reset it.
     */
    protected int currPage = 1;
    /**
     * Set only by a pull-up and cleared by refresh and by every finished load, so onLoadFinished
     * can tell whether to undo the page increment.
     */
    private boolean pullingUp;
    private MySimpleAdapter<E> adapter;
    protected PullToRefreshListView mPullRefreshListView;

    @Override
    public int loadView() {
        return R.layout.base_list_fragment_1;
    }

    /**
     * 控件初始化
     */
    @Override
    public void findViews() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only pulling from the end is enabled, so the pull-up callback is the one that fires
        // unless a subclass changes the mode.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        if (!itemList.isEmpty())
            setListShown(true, false);
        // Loader id 0 is the same id that refresh and the pull-up handler restart.
        getSupportLoaderManager().initLoader(0, null, this);
        findViewById(R.id.iv_return).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish(true);
                    }
                });
        updateTobar();
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        forceRefresh();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Example: with currPage 1, a pull-up sets it to 2 and marks pullingUp; if
                        // that load fails, onLoadFinished puts it back to 1, so the next pull-up
                        // asks for page 2 again.
                        currPage++;
                        pullingUp = true;
                        // Restarted directly rather than through refresh, so itemList is kept and
                        // the new page is appended.
                        getSupportLoaderManager().restartLoader(0, null,
                                ItemListActivity.this);
                    }

                });

        listView = mPullRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // The cast holds because the refreshable view of a PullToRefreshListView is a
                // ListView.
                onListItemClick((ListView) l, v, position, id);
            }

        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> l, View v, int position,
                                           long id) {
                // The default hook returns false, so long presses are not consumed.
                return onListItemLongClick((ListView) l, v, position, id);
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.base_pb_loading);
        emptyView = (TextView) findViewById(android.R.id.empty);
        // Runs last, after listView is assigned, because configureList sets the adapter on it.
        configureList(this, getListView());
    }

    @Override
    public void onDestroy() {
        listShown = false;
        emptyView = null;
        progressBar = null;
        listView = null;
        mPullRefreshListView = null;
        super.onDestroy();
    }

    protected void configureList(Activity activity, ListView listView) {
        // The adapter is built once here over itemList; later loads update it through setItems.
        listView.setAdapter(createAdapter());
    }

    /**
     * 下拉刷新
     */
    protected void forceRefresh() {
        Bundle bundle = new Bundle();
        // The flag is only carried in the loader arguments; reading it is left to the subclass's
        // onCreateLoader.
        bundle.putBoolean(FORCE_REFRESH, true);
        refresh(bundle);
    }

    /**
     * 上拉加载
     */
    protected void pullUpToRefresh() {
        // Goes through refresh, so it clears itemList and reloads without the forceRefresh flag;
        // the pull-up gesture does not call it.
        refresh(null);
    }

    /**
     * Refresh the list with the passed bundle as arguments to the loader
     *
     * @param args
     */
    protected void refresh(final Bundle args) {
        // Clearing before the restart makes a refresh replace the list rather than append to it.
        // Resetting pullingUp keeps a failed refresh from lowering currPage.
        itemList.clear();
        pullingUp = false;
        getSupportLoaderManager()
                .restartLoader(0, args, ItemListActivity.this);
    }

    @Override
    public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
        // Ends the pull indicator on both the error path and the success path.
        mPullRefreshListView.onRefreshComplete();
        // Set the list items only if there is no error
        HttpException exception = getException(loader);
        // Undoes the page increment only for a failed pull-up; a failed refresh leaves currPage
        // alone.
        if (exception != null && pullingUp)
            currPage--;
        // Reset before either branch so the next load starts unflagged.
        pullingUp = false;
        if (exception != null) {
            handleError(exception);
            // Replaces the progress bar even on error, keeping whatever items were already held.
            showList();
            return;
        }
        // Add item data
        if (null != items && items.size() > 0) {
            // Appends; for example, with 20 items held and a page of 20 returned, itemList grows
            // to 40 and the adapter is handed the same list again.
            itemList.addAll(items);
            if (adapter != null)
                adapter.setItems(itemList);
        } else {
            // A null or empty page only produces a toast; earlier items stay.
            showInfo("没有更多数据啦···");
        }
        // The iv_base image appears only when nothing has been collected.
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

    protected abstract MySimpleAdapter<E> createAdapter(List<E> items);

    protected MySimpleAdapter<E> createAdapter() {
        // Passing itemList itself keeps the adapter and this class working on one list object.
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
        // clearException hands over the error held by a ThrowableLoader; other loaders count as
        // error-free.
        return loader instanceof ThrowableLoader<?> ? ((ThrowableLoader<?>) loader)
                .clearException() : null;
    }

    /**
     * @return {@link ListView}
     */
    public ListView getListView() {
        return listView;
    }

    /**
     * @param adapter
     * @return this activity
     */
    protected ItemListActivity<E> setListAdapter(ListAdapter adapter) {
        if (listView != null)
            listView.setAdapter(adapter);
        return this;
    }

    public ItemListActivity<E> setListShown(final boolean shown) {
        return setListShown(shown, true);
    }

    /**
     * 显示列表
     *
     * @param shown
     * @param animate
     * @return
     */
    public ItemListActivity<E> setListShown(final boolean shown, boolean animate) {
        // With the state unchanged, a shown list is re-synced to the current items: the empty view
        // when there are none, otherwise the empty view hidden and the list shown.
        if (shown == listShown) {
            if (shown)
                if (itemList.isEmpty())
                    show(emptyView);
                else
                    { hide(emptyView); show(listView); }
            return this;
        }
        listShown = shown;
        if (shown) {
            if (!itemList.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // Hiding means loading: the progress bar is turned on and the empty view off.
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 列表为空是提示
     *
     * @param message
     * @return
     */
    protected ItemListActivity<E> setEmptyText(String message) {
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
    protected ItemListActivity<E> setEmptyText(int resId) {
        if (emptyView != null)
            emptyView.setText(resId);
        return this;
    }

    /**
     * 点击列表监听
     *
     * @param l
     * @param v
     * @param position
     * @param id
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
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
    public boolean onListItemLongClick(ListView l, View v, int position,
                                       long id) {
        return false;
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
