/*
 * Runs a daily food-log questionnaire of eight slider questions for one date. findViews binds the
 * views and reads the date and user id, setListener wires the clicks and slider callbacks, and
 * getData uses both, so findViews must run before the other two. getData works out a
 * basal-metabolism bracket from the stored account, sets up the sliders, and asks the server
 * whether a log already exists for that date. The answer arrives through the main-thread handler:
 * an existing log fills and locks the sliders, while no log enables submission. Each slider move
 * stores its value and colours its thumb against a threshold, and submit uploads the values as
 * JSON.
 */
package com.welvator.hcc.ui.activity.healthlog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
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
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.util.common.Utils;
import com.welvator.hcc.util.debug.LogUtil;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.util.upload.UploadUtil;
import com.welvator.hcc.view.KDView;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class HealthLogContentActivity extends BaseActivity implements KDView.ProgressChangeListener{
    private TextView txt_title;
    private ImageView iv_right,btn_return,food_diary_submit;
    private TextView question1,question2,question3,question4,question5,question6,question7,question8;
    private ImageView prompt1,prompt2,prompt3,prompt4,prompt5,prompt6,prompt7,prompt8;
    private TextView explain1,explain2,explain3,explain4,explain5,explain6,explain7,explain8;
    private KDView kd_1,kd_2,kd_3,kd_4,kd_5,kd_6,kd_7,kd_8;
    /**
     * Read from the "logdate" intent extra. It is sent as the query date, as foodLogTime on
     * submit, and as the "date" extra to the feedback screen.
     */
    private String mdate;
    private String userid;
    /**
     * Holds the bracket 1 to 8 from setMetabolismType, which picks the thresholds for questions 1,
     * 3, 4 and 6.
     */
    private int metabolismType;
    /**
     * Raw basal metabolism from Utils.getBasicMetabolism, sent unchanged in the submission.
     */
    private int basalmetabolism;
    /**
     * Built on the first showPopwindow call and reused after that.
     */
    private Dialog commentDialog;
    private CustomHttpClient client;
    private HttpAsyncExcutor asyncExcutor;
    
    /**
     * Each is a final int with a constant initializer, which makes it a compile-time constant, so
     * it can serve as a case label in the switch statements of onProgressChanged.
     */
    private final int metabolismType1=1;
    private final int metabolismType2=2;
    private final int metabolismType3=3;
    private final int metabolismType4=4;
    private final int metabolismType5=5;
    private final int metabolismType6=6;
    private final int metabolismType7=7;
    private final int metabolismType8=8;

    /**
     * Given to each KDView through setFlag and matched against the flag in onProgressChanged to
     * tell which question moved.
     */
    public static final String QUESTION_NUM1 = "log0000001";
    public static final String QUESTION_NUM2 = "log0000002";
    public static final String QUESTION_NUM3 = "log0000003";
    public static final String QUESTION_NUM4 = "log0000004";
    public static final String QUESTION_NUM5 = "log0000005";
    public static final String QUESTION_NUM6 = "log0000006";
    public static final String QUESTION_NUM7 = "log0000007";
    public static final String QUESTION_NUM8 = "log0000008";
   
    /**
     * Each holds the last string its slider reported. It stays null until that slider reports and
     * is submitted exactly as received.
     */
    private String question_value1;
    private String question_value2;
    private String question_value3;
    private String question_value4;
    private String question_value5;
    private String question_value6;
    private String question_value7;
    private String question_value8;
    private ProgressDialog dialog;
    /**
     * Filled in onSuccess with keys 1 to 8 and read by initData() once the HASDATA message is
     * handled.
     */
    private Map<Integer,Float> initData;
    

    UploadUtil.OnUploadProcessListener uploadListener=new MyOnUploadProcessListener();
    
    /**
     * One four-entry settings array per slider, passed unchanged to the matching KDView's
     * setValues in getData.
     */
    private String[] values1=new String[]{"0","12","24","0.5"};
    private String[] values2=new String[]{"0","2","4","1"};
    private String[] values3=new String[]{"0","4.5","8.5","0.5"};
    private String[] values4=new String[]{"0","2","4.5","0.5"};
    private String[] values5=new String[]{"0","2","4","1"};
    private String[] values6=new String[]{"0","2","4","0.5"};
    private String[] values7=new String[]{"0","10","20","1"};
    private String[] values8=new String[]{"0","1500","3000","100"};
    /**
     * Becomes true only on NODATA. It decides whether submit uploads or just opens the feedback
     * screen, so after HASDATA, FAILED or an unfinished query, pressing submit never uploads.
     */
    private boolean canSubmit =false;
    /**
     * These message codes run from the HTTP and upload callbacks into handler; NODATA and HASDATA
     * are also the tags set in onSuccess.
     */
    private final int NODATA=0;
    private final int HASDATA=1;
    private final int FAILED=2;
    private final int LAUNCH_ACTIVITY=3;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs where it may touch views. Every case ends in hideLoading, which clears
     * the spinner that getData or submit opened.
     */
    private Handler handler=new Handler(){
        
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case NODATA:
                canSubmit = true;
                break;
            // Fills the sliders with the saved values and then locks them, so a day that is
            // already logged can only be viewed.
            case HASDATA:
                canSubmit = false;
                initData();
                disableKD();
                break;
            case FAILED:
                // canSubmit stays false after a failure.
                Toast.makeText(HealthLogContentActivity.this, R.string.networkdisabled, Toast.LENGTH_SHORT).show();
                break;
            // Sent after an upload succeeds. It opens feedback with finishquestionaire set, then
            // finishes this screen so that going back does not reach the filled form.
            case LAUNCH_ACTIVITY:
                startActivity(new Intent(HealthLogContentActivity.this,FoodDiaryFeedback.class).putExtra("date", mdate).putExtra("finishquestionaire", true));
                finish();
                break;
            }
            hideLoading();
        };
    };
    
    
    /**
     * Maps keys 1 to 8 onto kd_1 to kd_8. It needs the map that onSuccess filled before sending
     * HASDATA.
     */
    private void initData() {
        kd_1.setValue(initData.get(1));
        kd_2.setValue(initData.get(2));
        kd_3.setValue(initData.get(3));
        kd_4.setValue(initData.get(4));
        kd_5.setValue(initData.get(5));
        kd_6.setValue(initData.get(6));
        kd_7.setValue(initData.get(7));
        kd_8.setValue(initData.get(8));
    }

    private void disableKD() {
        kd_1.setEnable(false);
        kd_2.setEnable(false);
        kd_3.setEnable(false);
        kd_4.setEnable(false);
        kd_5.setEnable(false);
        kd_6.setEnable(false);
        kd_7.setEnable(false);
        kd_8.setEnable(false);
    }


    /**
     * Reads the intent date and stored user id and creates the HTTP client and executor.
     * setListener and getData use these fields, so this must run first.
     */
    @Override
    protected void findViews() {
        mdate = (String) getIntent().getStringExtra("logdate");
        client=CustomHttpClient.getInstance(this);
        asyncExcutor=new HttpAsyncExcutor();
        txt_title = (TextView) findViewById(R.id.tv_title);
        txt_title.setText("饮食日志");
        iv_right = (ImageView)findViewById(R.id.iv_right);
        btn_return = (ImageView)findViewById(R.id.iv_return);
        food_diary_submit = (ImageView)findViewById(R.id.food_diary_submit);
        
        prompt1 = (ImageView)findViewById(R.id.question_promt_1);
        prompt2 = (ImageView)findViewById(R.id.question_promt_2);
        prompt3 = (ImageView)findViewById(R.id.question_promt_3);
        prompt4 = (ImageView)findViewById(R.id.question_promt_4);
        prompt5 = (ImageView)findViewById(R.id.question_promt_5);
        prompt6 = (ImageView)findViewById(R.id.question_promt_6);
        prompt7 = (ImageView)findViewById(R.id.question_promt_7);
        prompt8 = (ImageView)findViewById(R.id.question_promt_8);

        explain1 = (TextView)findViewById(R.id.question_explain_1);
        explain2 = (TextView)findViewById(R.id.question_explain_2);
        explain3 = (TextView)findViewById(R.id.question_explain_3);
        explain4 = (TextView)findViewById(R.id.question_explain_4);
        explain5 = (TextView)findViewById(R.id.question_explain_5);
        explain6 = (TextView)findViewById(R.id.question_explain_6);
        explain7 = (TextView)findViewById(R.id.question_explain_7);
        explain8 = (TextView)findViewById(R.id.question_explain_8);
        
        kd_1 = (KDView)findViewById(R.id.kd_question1);
        kd_2 = (KDView)findViewById(R.id.kd_question2);
        kd_3 = (KDView)findViewById(R.id.kd_question3);
        kd_4 = (KDView)findViewById(R.id.kd_question4);
        kd_5 = (KDView)findViewById(R.id.kd_question5);
        kd_6 = (KDView)findViewById(R.id.kd_question6);
        kd_7 = (KDView)findViewById(R.id.kd_question7);
        kd_8 = (KDView)findViewById(R.id.kd_question8);

        question1 = (TextView)findViewById(R.id.question_content_1);
        question2 = (TextView)findViewById(R.id.question_content_2);
        question3 = (TextView)findViewById(R.id.question_content_3);
        question4 = (TextView)findViewById(R.id.question_content_4);
        question5 = (TextView)findViewById(R.id.question_content_5);
        question6 = (TextView)findViewById(R.id.question_content_6);
        question7 = (TextView)findViewById(R.id.question_content_7);
        question8 = (TextView)findViewById(R.id.question_content_8);
        userid = SettingUtils.getSharedPreferences(this, "userId", "");
        
    }

    /**
     * The prompts, submit, right and return buttons all use this activity as their click listener,
     * and onKeyEv switches on the same ids. The sliders report to onProgressChanged.
     */
    @Override
    protected void setListener() {
        iv_right.setOnClickListener(this);
        btn_return.setOnClickListener(this);
        food_diary_submit.setOnClickListener(this);

        prompt1.setOnClickListener(this);
        prompt2.setOnClickListener(this);
        prompt3.setOnClickListener(this);
        prompt4.setOnClickListener(this);
        prompt5.setOnClickListener(this);
        prompt6.setOnClickListener(this);
        prompt7.setOnClickListener(this);
        prompt8.setOnClickListener(this);
        
        kd_1.setProgressChangeListener(this);
        kd_2.setProgressChangeListener(this);
        kd_3.setProgressChangeListener(this);
        kd_4.setProgressChangeListener(this);
        kd_5.setProgressChangeListener(this);
        kd_6.setProgressChangeListener(this);
        kd_7.setProgressChangeListener(this);
        kd_8.setProgressChangeListener(this);
    }

    /**
     * Opens the loading spinner, which stays up until handler receives a reply. The (int) casts
     * drop any fraction of weight and height, so 70.9 becomes 70 before the metabolism is
     * computed.
     */
    @Override
    protected void getData() {
        showLoading();
        AccountDao dao=new AccountDao(this);
        Account account = dao.getUserAccount(userid);
        int weight = (int)account.weight;
        int height = (int)account.height;
        int age = account.age;
        int sex = account.sex;
        setMetabolismType(sex,weight,height,age);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.food_diary_about);
        
        // Without these flags onProgressChanged matches no branch and ignores the slider.
        kd_1.setFlag(QUESTION_NUM1);
        kd_2.setFlag(QUESTION_NUM2);
        kd_3.setFlag(QUESTION_NUM3);
        kd_4.setFlag(QUESTION_NUM4);
        kd_5.setFlag(QUESTION_NUM5);
        kd_6.setFlag(QUESTION_NUM6);
        kd_7.setFlag(QUESTION_NUM7);
        kd_8.setFlag(QUESTION_NUM8);
        
        kd_1.setValues(values1);
        kd_2.setValues(values2);
        kd_3.setValues(values3);
        kd_4.setValues(values4);
        kd_5.setValues(values5);
        kd_6.setValues(values6);
        kd_7.setValues(values7);
        kd_8.setValues(values8);
        kd_8.setValues(values8);
        
        
        // Each question text starts formatted with "0" and is reformatted with the reported value
        // in onProgressChanged.
        question1.setText(Html.fromHtml(String.format(getResources().getString(R.string.tv_question1), "0")));
        question2.setText(Html.fromHtml(String.format(getResources().getString(R.string.tv_question2), "0")));
        question3.setText(Html.fromHtml(String.format(getResources().getString(R.string.tv_question3), "0")));
        question4.setText(Html.fromHtml(String.format(getResources().getString(R.string.tv_question4), "0")));
        question5.setText(Html.fromHtml(String.format(getResources().getString(R.string.tv_question5), "0")));
        question6.setText(Html.fromHtml(String.format(getResources().getString(R.string.tv_question6), "0")));
        question7.setText(Html.fromHtml(String.format(getResources().getString(R.string.tv_question7), "0")));
        question8.setText(Html.fromHtml(String.format(getResources().getString(R.string.tv_question8), "0")));
        
        // Asks for this user's log on mdate. The reply is handled asynchronously, and both
        // callbacks hand their result to handler instead of touching views.
        Request req=new Request("https://api.example/shark/p/foodlog/base/listone").addParam("user_id", userid).addParam("date", mdate);
        asyncExcutor.execute(client, req, new HttpResponseHandler(){

            // For example, {"data":{"foodLog":{"1":12.0,"2":1.0,...}}} yields HASDATA and initData
            // {1=12.0, 2=1.0, ...}. A missing "data" field or the exact text "[]" means no log
            // exists, which yields NODATA.
            @Override
            protected void onSuccess(Response res, HttpStatus status, NameValuePair[] headers) {
                String responseString=res.getString();
                JSONObject obj=JSON.parseObject(responseString);
                String dataText = obj.getString("data");
                int tag=NODATA;
                if (dataText !=null && !"[]".equals(dataText)) {
                    tag=HASDATA;
                    // When a log exists, "data" is an object whose "foodLog" is keyed by the
                    // strings "1" to "8".
                    JSONObject dataArray = obj.getJSONObject("data");
                    JSONObject foodLog=dataArray.getJSONObject("foodLog");
                    initData=new HashMap<Integer, Float>();
                    initData.put(1, foodLog.getFloat("1"));
                    initData.put(2, foodLog.getFloat("2"));
                    initData.put(3, foodLog.getFloat("3"));
                    initData.put(4, foodLog.getFloat("4"));
                    initData.put(5, foodLog.getFloat("5"));
                    initData.put(6, foodLog.getFloat("6"));
                    initData.put(7, foodLog.getFloat("7"));
                    initData.put(8, foodLog.getFloat("8"));
                }
                handler.sendEmptyMessage(tag);
            }

            @Override
            protected void onFailure(Response res, HttpException exception, int status) {
                handler.sendEmptyMessage(FAILED);
            }
        });
    }

    @Override
    protected int loadView() {
        return R.layout.activity_healthlogcontent;
    }

    /**
     * The return button closes the screen, each prompt toggles its explanation, submit uploads or
     * opens feedback, and the right icon opens the comments dialog.
     */
    @Override
    public void onKeyEv(View v) {
        switch (v.getId()) {
        case R.id.iv_return:
            finish();
            break;
        // If the explanation is VISIBLE it becomes GONE. Any other state, including INVISIBLE,
        // becomes VISIBLE.
        case R.id.question_promt_1:
            if (explain1.getVisibility()==View.VISIBLE) {
                explain1.setVisibility(View.GONE);
            }else {
                explain1.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.question_promt_2:
            if (explain2.getVisibility()==View.VISIBLE) {
                explain2.setVisibility(View.GONE);
            }else {
                explain2.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.question_promt_3:
            if (explain3.getVisibility()==View.VISIBLE) {
                explain3.setVisibility(View.GONE);
            }else {
                explain3.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.question_promt_4:
            if (explain4.getVisibility()==View.VISIBLE) {
                explain4.setVisibility(View.GONE);
            }else {
                explain4.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.question_promt_5:
            if (explain5.getVisibility()==View.VISIBLE) {
                explain5.setVisibility(View.GONE);
            }else {
                explain5.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.question_promt_6:
            if (explain6.getVisibility()==View.VISIBLE) {
                explain6.setVisibility(View.GONE);
            }else {
                explain6.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.question_promt_7:
            if (explain7.getVisibility()==View.VISIBLE) {
                explain7.setVisibility(View.GONE);
            }else {
                explain7.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.question_promt_8:
            if (explain8.getVisibility()==View.VISIBLE) {
                explain8.setVisibility(View.GONE);
            }else {
                explain8.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.food_diary_submit:
            if (canSubmit) {
                // Unanswered questions put null here. Gson writes the Integer keys as the strings
                // "1" to "8", matching the keys read back in onSuccess.
                Map<Integer, String> result=new HashMap<Integer, String>();
                result.put(1, question_value1);
                result.put(2, question_value2);
                result.put(3, question_value3);
                result.put(4, question_value4);
                result.put(5, question_value5);
                result.put(6, question_value6);
                result.put(7, question_value7);
                result.put(8, question_value8);
                
                Map<String, Object> param=new HashMap<String,Object>();
                param.put("user_id", userid);
                param.put("foodLog", result);
                param.put("basalmetabolism", basalmetabolism);
                param.put("foodLogTime", mdate);
                
                // The result looks like
                // {"user_id":...,"foodLog":{"1":"12.0",...},"basalmetabolism":1650,"foodLogTime":...};
                // slider values travel as strings and basalmetabolism as a number.
                Gson gson=new Gson();
                String res=gson.toJson(param);
                showLoading();
                UploadUtil.getInstance().uploadJson("https://api.example/shark/p/foodlog/base/submit", res,uploadListener);
            } else {
                // This path opens feedback without the finishquestionaire extra and keeps this
                // screen open.
                startActivity(new Intent(this,FoodDiaryFeedback.class).putExtra("date", mdate));
            }
            break;
        case R.id.iv_right:
           showPopwindow();
            break;
        default:
            break;
        }
    }
    
    
    /**
     * Builds the dialog on the first call, and later calls show it only if it is hidden. Touching
     * outside the dialog cancels it.
     */
    private void showPopwindow() {
        if (commentDialog==null) {
            commentDialog=new Dialog(this, R.style.MyDialogStyle);
            commentDialog.setContentView(R.layout.show_diary_comments_dialog);
            commentDialog.setCanceledOnTouchOutside(true);
            LinearLayout llcontainer = (LinearLayout)commentDialog.findViewById(R.id.show_diary_comments_container);
            llcontainer.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    commentDialog.show();
                }
            });
            commentDialog.show();
        }else if (!commentDialog.isShowing()) {
            commentDialog.show();
        }
        
    }
    
    
    /**
     * Uses three bands. Below number1 is yellow, from number1 up to number1+1 is green, and from
     * number1+1 up is red. With number1 = 6.6, a value of 6.5 is yellow, 7.0 is green and 7.6 is
     * red.
     */
    private void setSeekThumb (float number,float number1,KDView kd){
        if (number < number1) {
            kd.changeSeekThumb(R.drawable.yello_thumb);
        }else if (number < number1+1) {
            kd.changeSeekThumb(R.drawable.green_thumb);
        }else {
            kd.changeSeekThumb(R.drawable.red_thumb);
        }
    }

    
    @Override
    public void onProgressChanged(String str,String flag) {
        float number=Float.parseFloat(str);
        if(QUESTION_NUM1.equals(flag)){
            question_value1 = str;
            question1.setText(Html.fromHtml(String.format(getResources().getString(R.string.tv_question1), question_value1)));
            // The green band rises with the bracket, from 6.6 for type 1 to 18.6 for type 8. For
            // example, a basal metabolism of 1650 gives type 3 and a threshold of 9.6, so 9.5 is
            // yellow, 10.0 is green and 10.6 is red.
            switch (metabolismType) {
            case metabolismType1:
                setSeekThumb(number, 6.6f,kd_1);
                break;
            case metabolismType2:
                setSeekThumb(number, 8.6f,kd_1);
                break;
            case metabolismType3:
                setSeekThumb(number, 9.6f,kd_1);
                break;
            case metabolismType4:
                setSeekThumb(number, 10.6f,kd_1);
                break;
            case metabolismType5:
                setSeekThumb(number, 12.6f,kd_1);
                break;
            case metabolismType6:
                setSeekThumb(number, 14.6f,kd_1);
                break;
            case metabolismType7:
                setSeekThumb(number, 16.6f,kd_1);
                break;
            case metabolismType8:
                setSeekThumb(number, 18.6f,kd_1);
                break;
            default:
                break;
            }
            
            
        }else if(QUESTION_NUM2.equals(flag)){
            question_value2 = str;
            question2.setText(Html.fromHtml(String.format(getResources().getString(R.string.tv_question2), question_value2)));
            // Questions 2 and 5 use fixed thresholds. For question 2 the green band is 1.1 up to
            // but not including 2.1.
            setSeekThumb(number, 1.1f,kd_2);
            
        }else if(QUESTION_NUM3.equals(flag)){
            question_value3 = str;
            question3.setText(Html.fromHtml(String.format(getResources().getString(R.string.tv_question3), question_value3)));
            // The shared case labels give brackets 1 to 3 one threshold (2.6) and brackets 5 to 6
            // another (4.1).
            switch (metabolismType) {
            case metabolismType1:
            case metabolismType2:
            case metabolismType3:
                setSeekThumb(number, 2.6f,kd_3);
                break;
            case metabolismType4:
                setSeekThumb(number, 3.6f,kd_3);
                break;
            case metabolismType5:
            case metabolismType6:
                setSeekThumb(number, 4.1f,kd_3);
                break;
            case metabolismType7:
                setSeekThumb(number, 4.6f,kd_3);
                break;
            case metabolismType8:
                setSeekThumb(number, 5.1f,kd_3);
                break;
            default:
                break;
            }
            
        }else if(QUESTION_NUM4.equals(flag)){
            question_value4 = str;
            question4.setText(Html.fromHtml(String.format(getResources().getString(R.string.tv_question4), question_value4)));
            // Brackets 1 and 2 use exact equality, so only a value of exactly 1 is green. Every
            // other bracket uses the band from 1.1 up to but not including 2.1.
            switch (metabolismType) {
            case metabolismType1:
            case metabolismType2:
                if (number == 1) {
                    kd_4.changeSeekThumb(R.drawable.green_thumb);
                }else if (number < 1) {
                    kd_4.changeSeekThumb(R.drawable.yello_thumb);
                }else {
                    kd_4.changeSeekThumb(R.drawable.red_thumb);
                }
                break;

            default:
                setSeekThumb(number,1.1f,kd_4);
                break;
            }
            
        }else if(QUESTION_NUM5.equals(flag)){
            question_value5 = str;
            question5.setText(Html.fromHtml(String.format(getResources().getString(R.string.tv_question5), question_value5)));
            setSeekThumb(number, 1.6f,kd_5);
            
        }else if(QUESTION_NUM6.equals(flag)){
            question_value6 = str;
            question6.setText(Html.fromHtml(String.format(getResources().getString(R.string.tv_question6), question_value6)));
            // Only the exact value is green: 1.5 for brackets 1 to 3 and 2.0 for the rest. Lower
            // values are yellow and higher ones red.
            switch (metabolismType) {
            case metabolismType1:
            case metabolismType2:
            case metabolismType3:
                if (number == 1.5f) {
                    kd_6.changeSeekThumb(R.drawable.green_thumb);
                }else if (number < 1.5f) {
                    kd_6.changeSeekThumb(R.drawable.yello_thumb);
                }else {
                    kd_6.changeSeekThumb(R.drawable.red_thumb);
                }
                break;

            default:
                if (number == 2.0f) {
                    kd_6.changeSeekThumb(R.drawable.green_thumb);
                }else if (number < 2.0f) {
                    kd_6.changeSeekThumb(R.drawable.yello_thumb);
                }else {
                    kd_6.changeSeekThumb(R.drawable.red_thumb);
                }
                break;
            }
            
        }else if(QUESTION_NUM7.equals(flag)){
            question_value7 = str;
            question7.setText(Html.fromHtml(String.format(getResources().getString(R.string.tv_question7), question_value7)));
            // Question 7 has only two colours: red above 6.1 and green otherwise.
            if (number > 6.1f) {
                kd_7.changeSeekThumb(R.drawable.red_thumb);
            }else {
                kd_7.changeSeekThumb(R.drawable.green_thumb);
            }
            
        }else if(QUESTION_NUM8.equals(flag)){
            question_value8 = str;
            question8.setText(Html.fromHtml(String.format(getResources().getString(R.string.tv_question8), question_value8)));
            // Question 8 never turns red. Below 1801 it is yellow, so 1800 is yellow and 1900 is
            // green.
            if (number < 1801) {
                kd_8.changeSeekThumb(R.drawable.yello_thumb);
            }else {
                kd_8.changeSeekThumb(R.drawable.green_thumb);
            }
            
        }
    }

    /**
     * Stores the raw value and maps it into brackets 200 wide. For example, 1399 gives type 1,
     * 1400 gives type 2, 2000 gives type 5, and anything from 2600 up gives type 8.
     */
    private void setMetabolismType(int sex,int weight,int height,int age) {
        int metabolism=Utils.getBasicMetabolism(sex, weight, height, age);
        basalmetabolism = metabolism;
        if (metabolism > 2599) {
            metabolismType=metabolismType8;
        }else if (metabolism > 2399) {
            metabolismType =metabolismType7;
        }else if (metabolism > 2199) {
            metabolismType =metabolismType6;
        }else if (metabolism > 1999) {
            metabolismType =metabolismType5;
        }else if (metabolism > 1799) {
            metabolismType =metabolismType4;
        }else if (metabolism > 1599) {
            metabolismType =metabolismType3;
        }else if (metabolism > 1399) {
            metabolismType =metabolismType2;
        }else {
            metabolismType =metabolismType1;
        }
        
    }
    
    /**
     * Only onUploadDone acts; the size callbacks are left empty.
     */
    class MyOnUploadProcessListener implements UploadUtil.OnUploadProcessListener{

        @Override
        public void initUpload(int fileSize) {
        }
        @Override
        public void onUploadProcess(int uploadSize) {
        }
        @Override
        public void onUploadDone(int responseCode, String message) {
            LogUtil.d("upload res", message+" code:"+responseCode);
            hideLoading();
            // On 200 the "data" field of the reply is saved under the "totaluptake" preference
            // before LAUNCH_ACTIVITY is sent. Any other code shows a toast and keeps the form open
            // with canSubmit still true, so the user can submit again.
            if (200==responseCode) {
                String value = JSON.parseObject(message).getString("data");
                SettingUtils.setEditor(getApplicationContext(), "totaluptake", value);
                Toast.makeText(HealthLogContentActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(LAUNCH_ACTIVITY);
            } else {
                Toast.makeText(HealthLogContentActivity.this, "上传失败,请检查", Toast.LENGTH_SHORT).show();
            }
            
        }
        
    }

}
