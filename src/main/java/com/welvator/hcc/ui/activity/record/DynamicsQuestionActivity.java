/*
 * Shows a questionnaire fetched from the server as a list of single-choice and multiple-choice
 * rows, keeps the user's picks in memory and posts them back as JSON. getData loads the questions
 * into the questions list, which DynamicsAdapter renders. While building rows, the adapter fills
 * optionMap and restores and records selections in danxuan and duoxuan. Tapping the footer image
 * runs submit, which turns both maps into the answers object through optionMap and asks for
 * confirmation when fewer questions are answered than were loaded. submitData then posts that
 * object and opens the result screen on success.
 */
package com.welvator.hcc.ui.activity.record;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.view.MyWindow;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class DynamicsQuestionActivity extends BaseActivity {

    private static final String TAG = DynamicsQuestionActivity.class.getSimpleName();
    /**
     * Replaced as a whole by each successful fetch; the adapter reads this field on every call, so
     * it must never be null.
     */
    private List<Question> questions = new ArrayList<>();

    /**
     * Single-choice picks: question_code maps to the id of the checked option, which is also the
     * RadioButton's view id.
     */
    private Map<String, Integer> danxuan = new HashMap<>();
    /**
     * Multiple-choice picks: question_code maps to the ticked option ids, stored as strings.
     */
    private Map<String, List<String>> duoxuan = new HashMap<>();
    /**
     * Maps an option id to its option and is filled as rows are built; submit resolves saved ids
     * through it, so ids must be unique across all questions or a later row's option replaces an
     * earlier one.
     */
    private Map<Integer, Question.Option> optionMap = new HashMap<>();

    private ImageView mIvReturn;
    private TextView mTvTitle;
    private ListView mLvDynamics;
    private LinearLayout mLlItems;
    private ImageView mIvFooter;
    private HttpUtils httpUtils;
    private String userId;
    private DynamicsAdapter adapter;
    private ImageView mIvDefault;
    private TextView mTvTip;

    @Override
    protected void onPause() {
        super.onPause();
        // Selections are dropped only when the screen closes; a pause keeps them, as the rows
        // still show them. The questions and optionMap are kept.
        if (isFinishing()) {
            danxuan.clear();
            duoxuan.clear();
        }
    }

    @Override
    protected void findViews() {
        mIvReturn = (ImageView) getView(R.id.iv_return);
        mTvTitle = (TextView) getView(R.id.tv_title);
        mTvTitle.setText("健康动态问卷");
        mLvDynamics = (ListView) getView(R.id.lv_dynamics);
        mLlItems = (LinearLayout) getView(R.id.ll_items);
        mIvDefault = (ImageView) getView(R.id.iv_default);
        mTvTip = (TextView) getView(R.id.tv_tip);

        httpUtils = new HttpUtils();
        // Falls back to an empty string when no user id is stored; this value is sent as user_id
        // by both requests.
        userId = SettingUtils.getSharedPreferences(this, "userId", "");
        // Built in code and added as the list footer, where it acts as the submit button.
        mIvFooter = new ImageView(this);
        mIvFooter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mIvFooter.setImageDrawable(getResources().getDrawable(R.drawable.dy_submit));
        mLvDynamics.addFooterView(mIvFooter);
        mLvDynamics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits after the last question row, so its position equals
                // questions.size(); with 4 questions, rows are 0 to 3 and the footer is 4.
                if (position == questions.size()) {
                    submit();
                }
            }
        });

        // The adapter reads the questions field directly, so reassigning that field and calling
        // notifyDataSetChanged is enough to refresh the list.
        adapter = new DynamicsAdapter(this);
        mLvDynamics.setAdapter(adapter);

    }

    @Override
    protected void setListener() {
        mIvReturn.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        // Asks for the latest questionnaire of type 2 for this user; the list stays empty until
        // onSuccess fills it.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", userId);
        params.addQueryStringParameter("type", "2");
        showLoading();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.hcc.example/shark/p/questionnaire/get/latest", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                hideLoading();
                showInfo(getResources().getString(R.string.network_isnot_available));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hideLoading();
                String result = responseInfo.result;
                JSONObject json = JSON.parseObject(result);
                JSONObject data = json.getJSONObject("data");
                if (data == null) {
                    // An error reply carries no data, only its msg.
                    showInfo(json.getString("msg"));
                    return;
                }
                // dynamic_list is taken as a string and parsed by Gson into Question objects whose
                // field names match the JSON keys.
                String dynamicList = data.getString("dynamic_list");
                questions = new Gson().fromJson(dynamicList, new TypeToken<List<Question>>() {
                }.getType());
                // Gson yields null when dynamic_list is absent, so an empty list takes its place
                // and getCount never sees null.
                if (questions == null) {
                    questions = new ArrayList<>();
                }
                adapter.notifyDataSetChanged();
                // With no questions, the list (and with it the footer submit button) and the tip
                // are hidden, and the default image is shown instead.
                if (questions.size() == 0) {
                    mLvDynamics.setVisibility(View.GONE);
                    mTvTip.setVisibility(View.GONE);
                    mIvDefault.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected int loadView() {
        return R.layout.activity_question_dynamics;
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

    /**
     * Gson target for one question: type 1 is drawn as radio buttons, type 2 as check boxes, and
     * any other type shows only the title. moa_list holds the question's options.
     */
    class Question {
        public String title;
        public String question_code;
        public int type;
        public List<Option> moa_list;

        /**
         * id ties the option to its view and to the maps; answer is the label shown to the user,
         * and both option and answer are what gets submitted.
         */
        class Option {
            public int id;
            public String subitemCode;
            public String option;
            public String answer;
            public String description;
            public int weight;
        }
    }

    /**
     * Has no item for the footer; the ListView adds the footer position on top of getCount itself.
     */
    class DynamicsAdapter extends BaseAdapter {

        private Context context;

        public DynamicsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Question getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row gets
            // fresh listeners and takes its checked state only from danxuan and duoxuan.
            View view = LayoutInflater.from(context).inflate(R.layout.item_dynamics_question, null);
            TextView tvQuestion = (TextView) view.findViewById(R.id.tv_question);
            final Question q = getItem(position);
            tvQuestion.setText(q.title);
            LinearLayout llItems = (LinearLayout) view.findViewById(R.id.ll_items);
            if (q.type == 1)
            {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                RadioGroup rgGroup = new RadioGroup(context);
                rgGroup.setLayoutParams(lp);
                rgGroup.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < q.moa_list.size(); i++) {
                    Question.Option o = q.moa_list.get(i);
                    RadioButton rb = (RadioButton) LayoutInflater.from(context).inflate(R.layout.item_dynamics_rb, null);
                    // The option id becomes the button id, so the RadioGroup reports it as
                    // checkedId and check() can restore it.
                    rb.setId(o.id);
                    rb.setText(o.answer);
                    optionMap.put(o.id, o);
                    rgGroup.addView(rb);
                }
                // The saved pick is restored before the listener is attached, so restoring writes
                // nothing back into danxuan.
                if (danxuan.get(q.question_code) != null) {
                    rgGroup.check(danxuan.get(q.question_code));
                }
                rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Only the latest pick is kept; for example, tapping the button of option
                        // 6 on question Q1 stores Q1 → 6, replacing any earlier id.
                        danxuan.put(q.question_code, checkedId);
                    }
                });
                llItems.addView(rgGroup);
            }
            else if (q.type == 2)
            {
                for (int i = 0; i < q.moa_list.size(); i++) {
                    Question.Option o = q.moa_list.get(i);
                    CheckBox cb = (CheckBox) LayoutInflater.from(context).inflate(R.layout.item_dynamics_cb, null);
                    cb.setId(o.id);
                    cb.setText(o.answer);
                    optionMap.put(o.id, o);
                    // Ticks the box only if its id, as a string, is in this question's saved list;
                    // this runs before the listener is attached, so restoring records nothing.
                    if (duoxuan.get(q.question_code) != null) {//不为空
                        if (duoxuan.get(q.question_code).contains(String.valueOf(cb.getId()))) {
                            cb.setChecked(true);
                        } else {
                            cb.setChecked(false);
                        }
                    } else {//为空
                        cb.setChecked(false);
                    }
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The list for a question is created on its first toggle and kept even
                            // after every box is unticked, so such a question still counts as
                            // answered at submit and is sent with an empty array.
                            if (duoxuan.get(q.question_code) == null) {
                                List<String> strs = new ArrayList<String>();
                                duoxuan.put(q.question_code, strs);
                            }
                            if (isChecked) {
                                // The contains check keeps each id in the list at most once.
                                if (!duoxuan.get(q.question_code).contains(String.valueOf(buttonView.getId()))) {
                                    duoxuan.get(q.question_code).add(String.valueOf(buttonView.getId()));
                                }
                            }
                            if (!isChecked) {
                                // The id is passed as a String, so remove(Object) drops that value
                                // rather than the element at an index.
                                if (duoxuan.get(q.question_code).contains(String.valueOf(buttonView.getId()))) {
                                    duoxuan.get(q.question_code).remove(String.valueOf(buttonView.getId()));
                                }
                            }
                        }
                    });
                    llItems.addView(cb);
                }
            }
            return view;
        }
    }

    /**
     * Built by submit and read by submitData, so submitData must run only after submit has filled
     * it.
     */
    private JSONObject answers;

    /**
     * Builds answers keyed by question_code, each holding an array of AnswerBean. For example, Q1
     * → 6 in danxuan and Q2 → ["7","9"] in duoxuan become Q1 with one entry of type 1 and Q2 with
     * two entries of type 2. Every id looked up here came from a rendered row, which is where
     * optionMap was filled.
     */
    private void submit() {
        answers = new JSONObject();

        Iterator<String> iterator = danxuan.keySet().iterator();
        while (iterator.hasNext()) {
            String questionCode = iterator.next();//题目
            JSONArray answerJson = new JSONArray();
            Integer oid = danxuan.get(questionCode);
            Question.Option option = optionMap.get(oid);
            answerJson.add(new AnswerBean(option.option, option.answer, 1));
            answers.put(questionCode, answerJson);
        }

        Iterator<String> iterator2 = duoxuan.keySet().iterator();
        while (iterator2.hasNext()) {
            String questionCode = iterator2.next();//题目
            JSONArray answerJson = new JSONArray();
            List<String> ids = duoxuan.get(questionCode);
            for (String id:ids)
            {
                // Multiple-choice ids were stored as strings, so they are parsed back to ints to
                // match the optionMap keys.
                Question.Option option = optionMap.get(Integer.parseInt(id));
                answerJson.add(new AnswerBean(option.option, option.answer, 2));
            }
            answers.put(questionCode, answerJson);
        }

        // Compares answered question codes with loaded questions; if any are missing, a dialog
        // lets the user cancel or send the partial answers anyway.
        if (answers.size() < questions.size())
        {
            final MyWindow mw = new MyWindow(CTX);
            mw.setTitle("温馨提示");
            mw.setMessage("问卷没有填写完全，是否仍然提交？");
            mw.setNegativeButton("否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mw.dismiss();
                }
            });
            // On "yes", the dialog closes and the answers already built are sent; "no" only closes
            // the dialog, so the user can keep filling in the form.
            mw.setPositiveButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mw.dismiss();
                    submitData();
                }
            });
            mw.show();
        }
        else
        {
            submitData();
        }
    }

    /**
     * fastjson serializes each instance through its getters, producing the option, answer and type
     * keys inside each answer array.
     */
    class AnswerBean
    {
        public AnswerBean() {
        }

        public AnswerBean(String option, String answer, int type) {
            this.option = option;
            this.answer = answer;
            this.type = type;
        }

        private String option;
        private String answer;
        private int type;

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    /**
     * Wraps the answers under question_map together with user_id and type 2, then posts the whole
     * object as a UTF-8 JSON body using a new HttpUtils.
     */
    private void submitData() {
        com.alibaba.fastjson.JSONObject jsonObj = new com.alibaba.fastjson.JSONObject();
        jsonObj.put("user_id", userId);
        jsonObj.put("type", 2);
        jsonObj.put("paper_id", "232");
        jsonObj.put("question_map", answers);

        LogUtil.d(TAG, "json:" + jsonObj.toJSONString());

        RequestParams params = new RequestParams("UTF-8");
        HttpUtils httpUtils = new HttpUtils();
        try {
            params.setBodyEntity(new StringEntity(jsonObj.toJSONString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.addHeader("Content-type", "application/json");
        params.addHeader("Accept-Language", "zh-CN,zh;q=0.8");
        params.addHeader("Accept-Encoding", "gzip,deflate,sdch");
        params.addHeader("Accept", "*/*");
        params.addHeader("Connection", "keep-alive");
        params.addHeader("Content-type","application/json");

        showLoading();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.hcc.example/shark/p/questionnaire/base/submit", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                hideLoading();
                // On network failure, the library's error text is shown as it is.
                showInfo(s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hideLoading();
                com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(responseInfo.result);
                // Only status 0 counts as accepted: the result screen opens and this one finishes,
                // and onPause then clears the selections because the activity is finishing. Any
                // other status shows the server's msg and keeps the user's answers on screen.
                if (object.getIntValue("status") == 0)
                {
                    startActivity(new Intent(DynamicsQuestionActivity.this, DynamicsQuestionResultActivity.class));
                    finish();
                }
                else
                {
                    showInfo(object.getString("msg"));
                }
            }
        });
    }
}
