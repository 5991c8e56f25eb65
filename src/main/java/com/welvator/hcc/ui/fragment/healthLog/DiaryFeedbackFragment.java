/*
 * Shows the food-intake feedback for one date: overall energy intake against basal metabolism,
 * then whether each of eight food categories was over, under or within its normal range.
 * getInstance stores the date in the arguments, findViews reads it and binds the views, and
 * getData starts two asynchronous requests. The energy request fills the two circles and the
 * explanation text. The per-category request fills mdata and calls initData, which settles the
 * basal metabolism, picks portion targets through setMetabolismType and renders each category with
 * initResultView. Callbacks stop early when mActivity is null, meaning the fragment has been
 * detached.
 */
package com.welvator.hcc.ui.fragment.healthLog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.R;
import com.welvator.hcc.bean2.Account;
import com.welvator.hcc.db.dao.actual.AccountDao;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.fragment.base.BaseFragment;
import com.welvator.hcc.ui.view.healthlog.DiaryFeedbackCircle;
import com.welvator.hcc.ui.view.healthlog.DiaryFeedbackResult;
import com.welvator.hcc.util.common.Utils;
import com.welvator.hcc.util.setting.SettingUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 摄取食物反馈界面
 */
public class DiaryFeedbackFragment extends BaseFragment {
    private TextView result_explain_tv;//结果解释
    private ImageView result_toexercise_iv;//去运动
    //下面是结果反馈项
    private DiaryFeedbackResult mainfood,//主食
            vegetable,//蔬菜
            fruit,//水果
            salt,//盐
            oil,//油
            water,//水
            fishmeategg,//肉鱼蛋类
            milk;//奶豆类
    private ImageView circle_compare_iv;//对比结果：>， =， <
    private DiaryFeedbackCircle circle_aim,//目标代谢量，基础代谢
            circle_real;//实际代谢量

    private TextView result_nomal_tv;//显示摄入量正常的项

    private CustomHttpClient client;
    private HttpAsyncExcutor asyncExcutor;
    private String userid;

    private String mdate;
    /**
     * Category amounts keyed 1 to 8 in the order initData reads them; salt is in grams and water
     * in milliliters, the rest in the same units as rightValue.
     */
    private HashMap<Integer, Float> mdata;
    /**
     * Set either from the server or computed from the stored account in initData, and read by
     * setMetabolismType.
     */
    private int basic_metalisom;//基础代谢

    /**
     * Bundle keys shared by getInstance and findViews.
     */
    private static final String DATE = "DiaryFeedbackFragment_date";
    private static final String DATA = "DiaryFeedbackFragment_data";
    /**
     * Set in onAttach and cleared in onDetach; every network callback checks it so no view or
     * Toast is touched after detaching.
     */
    private Activity mActivity;

    @Override
    protected void findViews(View view) {
        client = CustomHttpClient.getInstance(mActivity);
        asyncExcutor = new HttpAsyncExcutor();
        // Falls back to an empty string when no user id is stored, and that value is still sent
        // with both requests.
        userid = SettingUtils.getSharedPreferences(mActivity.getApplication(), "userId", "");

        // Relies on arguments having been set, as getInstance does; a fragment built any other way
        // has null arguments and throws here.
        mdate = getArguments().getString(DATE);
        Serializable obj = getArguments().getSerializable(DATA);
        if (obj == null)//如果为空，则去网络掉取数据
            mdata = null;

        result_explain_tv = (TextView) view.findViewById(R.id.act_diaryfeedback_result_explain);
        result_toexercise_iv = (ImageView) view.findViewById(R.id.act_diaryfeedback_result_toexercise);

        mainfood = (DiaryFeedbackResult) view.findViewById(R.id.act_diaryfeedback_result_mainfood);
        vegetable = (DiaryFeedbackResult) view.findViewById(R.id.act_diaryfeedback_result_vegetable);
        fruit = (DiaryFeedbackResult) view.findViewById(R.id.act_diaryfeedback_result_fruit);
        salt = (DiaryFeedbackResult) view.findViewById(R.id.act_diaryfeedback_result_salt);
        water = (DiaryFeedbackResult) view.findViewById(R.id.act_diaryfeedback_result_water);
        fishmeategg = (DiaryFeedbackResult) view.findViewById(R.id.act_diaryfeedback_result_fishmeategg);
        milk = (DiaryFeedbackResult) view.findViewById(R.id.act_diaryfeedback_result_milk);
        oil = (DiaryFeedbackResult) view.findViewById(R.id.act_diaryfeedback_result_oil);

        result_nomal_tv = (TextView) view.findViewById(R.id.act_diaryfeedback_result_normal);

        circle_aim = (DiaryFeedbackCircle) view.findViewById(R.id.act_diaryfeedback_circle_aim);
        circle_real = (DiaryFeedbackCircle) view.findViewById(R.id.act_diaryfeedback_circle_real);
        circle_compare_iv = (ImageView) view.findViewById(R.id.act_diaryfeedback_circle_compare);

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getData() {
        //得到实际的营养素摄取量与占比
        String url = "https://api.example/shark/p/foodlog/base/listFoodLogEneger";
        Request req = new Request(url).addParam("user_id", userid).addParam("date", mdate);
        asyncExcutor.execute(client, req, new HttpResponseHandler() {
            @Override
            protected void onSuccess(Response res, HttpStatus status, NameValuePair[] header) {
                // Returns early after detach, because the Toast and views below need a live
                // activity.
                if (mActivity == null) return;
                JSONObject json = JSON.parseObject(res.getString());
                int rescode = json.getIntValue("status");
                if (rescode == 0) {
                    JSONObject data = json.getJSONObject("data");
                    String str_metabolism = data.getString("actualInputEneger");
                    String basic_metabolism = data.getString("basalmetabolish");
                    // When the intake string is empty the circles and explanation are left
                    // untouched.
                    if (!"".equals(str_metabolism)) {
                        // Parsing as double then casting truncates, so "1650.7" becomes 1650.
                        int total = (int) Double.parseDouble(str_metabolism);
                        int basic = (int) Double.parseDouble(basic_metabolism);
                        circle_aim.setValue(basic, basic, false);
                        circle_real.setValue(total, basic, true);
                        // A band of 100 on each side counts as equal: with basic 1500, a total of
                        // 1601 shows the greater-than image, 1399 the less-than image, and
                        // anything from 1400 to 1600 the equal image.
                        if (total > basic + 100) {
                            circle_compare_iv.setImageResource(R.drawable.diaryfoodback_gt);
                            result_explain_tv.setText("食物摄入总量超标，长此以往多余的能量会以脂肪的形式贮存起来而导致肥胖，而肥胖又是导致高血压、糖尿病等慢性疾病“元凶”，为了您的健康，每天的食物摄入总量不宜过量。 ");
                        } else if (total < basic - 100) {
                            circle_compare_iv.setImageResource(R.drawable.diaryfoodback_lt);
                            result_explain_tv.setText("食物摄入总量不足，身体会处于负平衡状态，长期摄入不足会出现身体消瘦、免疫力下降等状况，所以您需要保证每天食物摄入总量充足。");
                        } else {
                            circle_compare_iv.setImageResource(R.drawable.diaryfoodback_eq);
                            result_explain_tv.setText("您的摄入量正常，请保持。");

                        }
                    }
                } else {
                    Toast.makeText(mActivity, "没有相关数据,请检查", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            protected void onFailure(Response res, HttpException e, int arg2) {
                if (mActivity == null) return;
                Toast.makeText(mActivity, "网络错误,请检查", Toast.LENGTH_SHORT).show();
            }
        });

        // The per-category request runs only when mdata is null; it shows a loading indicator that
        // the success and failure paths both hide.
        if (mdata == null) {
            //得到实际的营养素摄取量与具体食物数据
            showLoading();
            String url2 = "https://api.example/shark/p/foodlog/base/listone";
            Request req2 = new Request(url2).addParam("user_id", userid).addParam("date", mdate);
            asyncExcutor.execute(client, req2, new HttpResponseHandler() {
                @Override
                protected void onSuccess(Response res, HttpStatus status, NameValuePair[] header) {
                    if (mActivity == null) return;
                    JSONObject obj = JSON.parseObject(res.getString());
                    String str = obj.getString("data");
                    // A missing or empty-array "data" means no log for that date, so no categories
                    // are drawn but loading is still hidden.
                    if (str != null && !"[]".equals(str)) {
                        JSONObject data = obj.getJSONObject("data").getJSONObject("foodLog");
                        mdata = new HashMap<Integer, Float>();
                        // String keys "1" to "8" become Integer keys 1 to 8, the order initData
                        // relies on.
                        mdata.put(1, data.getFloat("1"));
                        mdata.put(2, data.getFloat("2"));
                        mdata.put(3, data.getFloat("3"));
                        mdata.put(4, data.getFloat("4"));
                        mdata.put(5, data.getFloat("5"));
                        mdata.put(6, data.getFloat("6"));
                        mdata.put(7, data.getFloat("7"));
                        mdata.put(8, data.getFloat("8"));

                        // Read from the top-level object rather than from "data"; getIntValue
                        // gives 0 when the key is absent, which makes initData compute the value
                        // locally instead.
                        int metabolism = obj.getIntValue("basalmetabolism");//基础代谢
                        initData(metabolism);

                    }
                    hideLoading();
                }


                @Override
                protected void onFailure(Response res, HttpException e, int arg2) {
                    if (mActivity == null) return;
                    showInfo(getResources().getString(R.string.Network_error));
                    hideLoading();
                }
            });

        }
    }

    /**
     * Needs mdata filled and a stored account for userid, since the fallback and setMetabolismType
     * both read its sex.
     */
    private void initData(int metabolism) {
        AccountDao dao = new AccountDao(mActivity);
        Account acc = dao.getUserAccount(userid);
        // Zero is treated as "not supplied", so the value is computed from the account's sex,
        // weight, height and age, with weight and height truncated to int.
        if (metabolism == 0)
            setMetabolism(acc.sex, (int) acc.weight, (int) acc.height, acc.age);
        else
            this.basic_metalisom = metabolism;

        // Must run before the initResultView calls below, because they all read rightValue.
        setMetabolismType(acc.sex, this.basic_metalisom);

        // Gathers the titles of categories within range; initResultView prepends a separator to
        // each title it adds.
        StringBuilder resultsb = new StringBuilder();
        //主食
        initResultView(mdata.get(1), rightValue[0]
                        + 0.5f, rightValue[0] - 0.5f,
                mainfood, R.drawable.icon_healthlog_01, "主食", "kcal", R.array.diary_feedback_mainfood, resultsb, true);
        //蔬菜
        initResultView(mdata.get(2), rightValue[1]
                        + 0.5f, rightValue[1],
                vegetable, R.drawable.icon_healthlog_02, "蔬菜", "kcal", R.array.diary_feedback_vegetable, resultsb, true);
        //鱼肉蛋类
        initResultView(mdata.get(3), rightValue[2]
                        ,rightValue[2]-0.5f,
                fishmeategg, R.drawable.icon_healthlog_03, "鱼肉蛋类", "kcal", R.array.diary_feedback_fishmeategg, resultsb, true);
        //乳豆类
        initResultView(mdata.get(4), rightValue[3]
                        + 0.5f, rightValue[3],
                milk, R.drawable.icon_healthlog_06, "乳豆类", "kcal", R.array.diary_feedback_milk, resultsb, true);
        //水果
        initResultView(mdata.get(5), rightValue[4]
                        + 0.5f, rightValue[4] - 0.5f,
                fruit, R.drawable.icon_healthlog_05, "水果", "kcal", R.array.diary_feedback_fruit, resultsb, true);
        //油脂
        initResultView(mdata.get(6), rightValue[5]
                        , rightValue[5],
                oil, R.drawable.icon_healthlog_08, "油脂", "kcal", R.array.diary_feedback_oil, resultsb, true);
        //盐,2-6克
        initResultView(mdata.get(7), 6f
                        , 2f,
                salt, R.drawable.icon_healthlog_09, "盐", "克", R.array.diary_feedback_salt, resultsb, false);

        //水,1200-3000毫升
        initResultView(mdata.get(8), 3000f
                        , 1200f,
                water, R.drawable.icon_healthlog_04, "水", "毫升", R.array.diary_feedback_water, resultsb, false);


        if (resultsb.length() > 0) {
            // substring(1) drops the leading separator, so "、主食、水" is shown as "主食、水".
            result_nomal_tv.setText("您今天的" + resultsb.substring(1) + "摄入量正常,请注意保持！");
            result_nomal_tv.setVisibility(View.VISIBLE);
        } else {
            result_nomal_tv.setVisibility(View.GONE);
        }
    }

    /**
     * @param value      要比较的值
     * @param max        正常范围的最大值
     * @param min        正常范围的最小值
     * @param resultView 显示控件
     * @param imgId      内容的背景图
     * @param title      传入需要显示在内容前面的文字
     * @param unit       传入内容的单位
     * @param memoId     备忘数组的id.R.array.xxx
     * @param sb         用于记录摄取量正常的项
     * @param isPoor     true时差值乘以90换算后显示
     */

    private void initResultView(float value, float max, float min,
                                DiaryFeedbackResult resultView, int imgId, String title,
                                String unit, int memoId, StringBuilder sb, boolean isPoor) {
        // Values equal to max or min count as normal. Example: mainfood with rightValue[0] 13 has
        // max 13.5; a value of 14 exceeds it by 0.5, shown as 45 kcal.
        if (value > max) {
            float showValue;
            if (isPoor)
                showValue = (value - max) * 90;
            else {
                showValue = value - max;
            }
            // The cast to int truncates, so a difference of 0.3 portions, or 27 kcal, appears as
            // "27", and a salt excess of 0.8 g appears as "0".
            resultView.setValue(imgId, title, String.valueOf((int) showValue), unit,
                    getResources().getStringArray(memoId), DiaryFeedbackResult.EXCEED);
            resultView.setVisibility(View.VISIBLE);
        } else if (value < min) {
            float showValue;
            if (isPoor)
                showValue = (min - value) * 90;
            else {
                showValue = min - value;
            }

            resultView.setVisibility(View.VISIBLE);
            resultView.setValue(imgId, title, String.valueOf((int) showValue), unit,
                    getResources().getStringArray(memoId), DiaryFeedbackResult.LACK);
        } else {
            // Normal categories are hidden from the detail list and named only in the summary
            // line.
            resultView.setVisibility(View.GONE);
            sb.append("、").append(title);
        }
    }

    @Override
    protected int loadView() {
        return R.layout.frag_diaryfeedback;
    }

    @Override
    public void onKeyEv(View view) {

    }

    /**
     * Factory that stores the date and data in the arguments; findViews reads the date back from
     * them.
     */
    public static DiaryFeedbackFragment getInstance(String date, HashMap<Integer, Float> data) {
        DiaryFeedbackFragment f = new DiaryFeedbackFragment();
        Bundle b = new Bundle();
        b.putString(DATE, date);
        b.putSerializable(DATA, data);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    private void setMetabolism(int sex, int weight, int height, int age) {
        // The formula lives in Utils; this only stores its result for setMetabolismType.
        this.basic_metalisom = Utils.getBasicMetabolism(sex, weight, height, age);
    }

    /**
     * Holds the band from 1 to 8 chosen by setMetabolismType.
     */
    private int metalisom_type;//基本能量摄取参数的值
    private final int metabolismType1 = 1;
    private final int metabolismType2 = 2;
    private final int metabolismType3 = 3;
    private final int metabolismType4 = 4;
    private final int metabolismType5 = 5;
    private final int metabolismType6 = 6;
    private final int metabolismType7 = 7;
    private final int metabolismType8 = 8;

    /**
     * Six targets, in order: mainfood, vegetable, fish-meat-egg, milk-bean, fruit, oil. Salt and
     * water use fixed ranges instead.
     */
    private float[] rightValue;//各类饭的正常范围

    /**
     * 根据基础代谢量（及性别）确定各类食物的正常份数
     */
    private void setMetabolismType(int sex, int metabolism) {
        int result = metabolism;

        // Bands are 200 wide and checked from the top down, so the first threshold passed wins: a
        // metabolism of 2000 passes "> 1999" and gets band 5 with a mainfood target of 13.
        if (result > 2599) {
            metalisom_type = metabolismType8;
            rightValue = new float[]{19, 1, 5.5f, 1.5f, 1, 2};
        } else if (result > 2399) {
            metalisom_type = metabolismType7;
            rightValue = new float[]{17, 1, 5, 1.5f, 1, 2};
        } else if (result > 2199) {
            metalisom_type = metabolismType6;
            rightValue = new float[]{15, 1, 4.5f, 1.5f, 1, 2};

        } else if (result > 1999) {
            metalisom_type = metabolismType5;
            rightValue = new float[]{13, 1, 4.5f, 1.5f, 1, 2};
        } else if (result > 1799) {
            metalisom_type = metabolismType4;
            rightValue = new float[]{11, 1, 4f, 1.5f, 1, 2};
        } else if (result > 1599) {
            metalisom_type = metabolismType3;
            rightValue = new float[]{10, 1, 3f, 1.5f, 1, 1.5f};
        } else if (result > 1399) {
            metalisom_type = metabolismType2;
            rightValue = new float[]{9, 1, 3f, 1.5f, 1, 1.5f};
        } else {
            // Only below 1400 does sex matter: the value 2 gets band 1 with a mainfood target of
            // 7, and every other value gets the same targets as band 2.
            if (sex == 2) {
                metalisom_type = metabolismType1;
                rightValue = new float[]{7, 1, 3f, 1.5f, 1, 1.5f};
            } else {
                metalisom_type = metabolismType2;
                rightValue = new float[]{9, 1, 3f, 1.5f, 1, 1.5f};
            }
        }
    }
}
