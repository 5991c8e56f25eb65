/*
 * Shows a paged list of the user's past questionnaires, with pull-to-refresh at both ends. The
 * first load or a pull down requests page 0 and replaces `histories`; a pull up requests curPage +
 * 1 and appends. Each GET returns a JSON data array that Gson maps into Histoty items, and the
 * adapter renders rows from the shared `histories` list. Tapping a row reopens QuestionActivity
 * with that questionnaire's id.
 */
package com.welvator.hcc.ui.activity.record;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.setting.SettingUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionHistoryActivity extends BaseActivity {
    private TextView mTvTitle;
    private ImageView mIvReturn;
    private PullToRefreshListView mHistoryListView;
    /**
     * Backing list read by HistoryAdapter and by the row click handler; only the network callback
     * changes it.
     */
    private List<Histoty> histories = new ArrayList<>();

    /**
     * Index of the last page that returned items; a page that comes back empty leaves it
     * unchanged.
     */
    private int curPage;
    private HttpUtils httpUtils;
    private String userId;
    private HistoryAdapter adapter;
    private ImageView mIvDefault;

    @Override
    protected void findViews() {
        mIvReturn = (ImageView) getView(R.id.iv_return);
        mTvTitle = (TextView) getView(R.id.tv_title);
        mTvTitle.setText("健康调查问卷");
        mHistoryListView = (PullToRefreshListView) getView(R.id.history_listview);
        mIvDefault = (ImageView) getView(R.id.iv_default);
        adapter = new HistoryAdapter();
        mHistoryListView.setAdapter(adapter);
        // BOTH enables pull-down refresh and pull-up loading; the two label proxies below set the
        // texts for the start and end indicators separately.
        mHistoryListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabel = mHistoryListView.getLoadingLayoutProxy(true, false);
        startLabel.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabel.setRefreshingLabel("正在载入...");// 刷新时
        startLabel.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabel = mHistoryListView.getLoadingLayoutProxy(false, true);
        endLabel.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        endLabel.setRefreshingLabel("正在载入...");// 刷新时
        endLabel.setReleaseLabel("放开加载...");// 上拉达到一定距离时，显示的提示
        mHistoryListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataFromServer(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after pages 0 and 1 have loaded, curPage is 1 and a pull up asks for
                // page 2. If page 2 is empty, curPage stays 1, so the next pull up requests page 2
                // again.
                getDataFromServer(curPage + 1);
            }
        });
        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions reported here are one higher than the histories index, so position 1
                // maps to histories[0].
                Histoty history = histories.get(position - 1);
                Intent intent = new Intent(QuestionHistoryActivity.this, QuestionActivity.class);
                // The id becomes QuestionActivity's id extra, which adds qid to its page URL and
                // hides its history icon.
                intent.putExtra("id", history.id);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setListener() {
        mIvReturn.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        // One HttpUtils serves all page requests, and userId must be read before the first request
        // because every call sends it.
        httpUtils = new HttpUtils();
        userId = SettingUtils
                .getSharedPreferences(this, "userId", "");
        getDataFromServer(0);
    }

    private void getDataFromServer(final int pn) {
        showLoading();
        // Query parameters are user_id, a fixed type of 1, a page size of 15 and the zero-based
        // page number pn.
        RequestParams params = new RequestParams("utf-8");
        params.addQueryStringParameter("user_id", userId);
        params.addQueryStringParameter("type", "1");
        params.addQueryStringParameter("ps", "15");
        params.addQueryStringParameter("pn", pn + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://hcc.example/shark/p/questionnaire/history", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                hideLoading();
                // onRefreshComplete is called on every path, failure included, so the pull
                // indicator always stops.
                mHistoryListView.onRefreshComplete();
                showInfo(getResources().getString(
                        R.string.network_isnot_available));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hideLoading();
                String response = responseInfo.result;

                JSONObject jsonResponse = JSON.parseObject(response);
                int statusCode = jsonResponse.getIntValue("status");
                JSONArray data = (JSONArray) jsonResponse.get("data");
                if (statusCode == 0) {
                    // An empty data array means no more items: the indicator is stopped and
                    // neither histories nor curPage change.
                    if (data.size() > 0) {
                        // Gson reads the array re-serialized as text, and the TypeToken carries
                        // the Histoty element type into the conversion.
                        ArrayList<Histoty> items = (ArrayList) new Gson().fromJson(data.toString(), new TypeToken<List<Histoty>>() {
                        }.getType());
                        // Page 0 replaces the list, so a pull down shows fresh results instead of
                        // duplicating them; later pages append.
                        if (pn == 0) {
                            histories.clear();
                            if (items.size() == 0) {
                                mHistoryListView.setVisibility(View.GONE);
                                mIvDefault.setVisibility(View.VISIBLE);
                            }
                        }
                        histories.addAll(items);
                        mHistoryListView.onRefreshComplete();
                        // The adapter reads histories directly, so notifying after the append is
                        // what redraws the rows.
                        adapter.notifyDataSetChanged();
                        curPage = pn;
                    } else {
                        mHistoryListView.onRefreshComplete();
                    }
                } else {
                    mHistoryListView.onRefreshComplete();
                    showInfo(jsonResponse.getString("msg"));
                }

            }

        });

    }

    @Override
    protected int loadView() {
        return R.layout.activity_question_history;
    }

    @Override
    public void onKeyEv(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            default:
                break;
        }
    }

    class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return histories.size();
        }

        @Override
        public Histoty getItem(int position) {
            return histories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are inflated once and reused through convertView, with their views cached in a
         * ViewHolder tag; only the title text is set for each row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        getApplicationContext()).inflate(
                        R.layout.adapter_dynamics_history, null);
                holder = new ViewHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvTitle.setText(getItem(position).name);
            return convertView;
        }
    }

    static class ViewHolder {
        TextView tvTitle;
        ImageView ivArrow;
    }

    /**
     * Gson fills id and name by field name from each data element; id is passed on to
     * QuestionActivity.
     */
    class Histoty {
        int id;
        String name;
    }
}
