/*
 * Shows a user's health plan as a vertical stack of titled tables, one per non-empty plan section,
 * with a side indicator that scrolls to a chosen section. getData first checks whether the
 * questionnaire is finished; if not it shows a prompt panel and stops, otherwise it sends a
 * background request and keeps its UUID so onHandleSuccess can match the reply. The reply fills
 * the indicator labels and then appends one CompTableView per section to ll_proposal_item in a
 * fixed order. A one-shot global layout listener then records each table's top offset into the
 * shared list that onItemClick scrolls by. Expanding a table clears that list and registers the
 * listener again so the offsets are recomputed.
 */
package com.welvator.hcc.ui.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvator.hcc.DataCenter;
import com.welvator.hcc.R;
import com.welvator.hcc.bean.CompTableView;
import com.welvator.hcc.bean.HealthProposalBean;
import com.welvator.hcc.processor.impl.HealthProposalProcessor;
import com.welvator.hcc.service.ServiceHelper;
import com.welvator.hcc.ui.activity.base.BaseActivity;
import com.welvator.hcc.ui.activity.record.QuestionActivity;
import com.welvator.hcc.util.common.DisplayUtil;
import com.welvator.hcc.util.setting.SettingUtils;
import com.welvator.hcc.view.ScrollViewIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HealthProposalActivity extends BaseActivity implements ScrollViewIndicator.OnItemClickListener, ViewTreeObserver.OnGlobalLayoutListener {

	private ImageView iv_return; // 返回
	private TextView tv_title; // 标题栏
	private ImageView iv_history; // 右侧图片（历史记录）
	private ScrollViewIndicator sv_proposal; // 指示器
	private ScrollView sv_proposal_item;
	/**
	 * Assigned in onGlobalLayout; holds every child of ll_proposal_item in screen order, each with
	 * its top offset stored through setInstance.
	 */
	private List<CompTableView> list;
	private LinearLayout ll_proposal_item;
	private RelativeLayout rl_blank;
	private RelativeLayout rl_none;
	private Button btn_health_question;
	
	/**
	 * Tag of the pending plan request; onHandleSuccess ignores replies carrying any other tag.
	 */
	private UUID uuid;
	/**
	 * True only when the caller passed goFlag=1; it is handed to the indicator, and after each
	 * offset pass the view scrolls to the "检测" table.
	 */
	private boolean goFlag;
	@Override
	protected void findViews() {

		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_history = (ImageView) findViewById(R.id.iv_right);
		sv_proposal = (ScrollViewIndicator) findViewById(R.id.sv_proposal);
		sv_proposal_item = (ScrollView) findViewById(R.id.sv_proposal_item);
		ll_proposal_item = (LinearLayout) findViewById(R.id.ll_proposal_item);
		rl_blank = (RelativeLayout) findViewById(R.id.rl_blank);
		rl_none = (RelativeLayout) findViewById(R.id.rl_none);
		btn_health_question = (Button) findViewById(R.id.btn_health_question);
	}

	@Override
	protected void setListener() {
		
		iv_return.setOnClickListener(this);
		iv_history.setOnClickListener(this);
		sv_proposal.setOnItemClickListener(this);
		btn_health_question.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		
		iv_history.setImageResource(R.drawable.iv_history);
		tv_title.setText("健康方案");
		//是否需要跳转到检测项
		goFlag = (getIntent().getIntExtra("goFlag",0) == 1);
		//健康问卷是否已完成
		boolean finish = DataCenter.get().isFinishQuestionNaire();
		// Without a finished questionnaire no request is sent: rl_none is shown and the history
		// icon hidden.
		if(!finish){
			rl_none.setVisibility(View.VISIBLE);
			iv_history.setVisibility(View.GONE);
			return ;
		}else{
			// HealthProposalHistoryActivity passes gone=true, so a plan opened from the history
			// list shows no history icon.
			boolean gone = getIntent().getBooleanExtra("gone", false);
			iv_history.setVisibility(gone?View.GONE:View.VISIBLE);
		}
		
		initHealthProposal();
	}

	private void initHealthProposal() {
		
		// Falls back to an empty user id when none has been stored.
		String user_id = SettingUtils.getSharedPreferences(this, "userId", ""); 
		Bundle bundle = new Bundle();
		bundle.putString("user_id", user_id);
		// pId is supplied by the history list; when absent (-1), no "id" key is put in the bundle.
		int pId = getIntent().getIntExtra("pId",-1);
		if(pId != -1)
		bundle.putString("id", String.valueOf(pId));
		
		showLoading();
		// The returned UUID is the only link between this request and its reply in
		// onHandleSuccess.
		uuid = ServiceHelper.getInstance(this).sendRequest(bundle,HealthProposalProcessor.class.getName());
	}

	@Override
	protected void onHandleSuccess(Intent intent, UUID requestTag) {
		
		if (requestTag.equals(uuid)) {
			HealthProposalBean data = (HealthProposalBean)intent.getSerializableExtra("EXTRA_RETURN_DATA");
			if(data!= null && !"".equals(data)){
				// Labels are built before tables, and both walk the sections in the same order
				// with the same emptiness tests, so every indicator label has a table whose title
				// is the same string.
				initProposalItem(data);
				initProposalContent(data);
			}else{
				// rl_blank is shown when the reply carries no plan object.
				rl_blank.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	/**
	 * Each block appends its table to ll_proposal_item only when its section has data, so the
	 * order of the blocks here is the on-screen order. A null extConts means the table has no
	 * expandable rows, and a null abstain means it has no footer.
	 */
	protected void initProposalContent(HealthProposalBean data) {
		//饮食
		int foodRow = data.foodScheme != null ? data.foodScheme.size() : 0;
		if(data.foodScheme != null & foodRow > 0){
			
			String title = "饮食";
			String[] columnName = {"食物种类", "目标摄入量", "每份标准量"};
			// conts holds one visible row per food type; extConts holds, for each type, the
			// sub-table shown when that row is expanded.
			String[][] conts = new String[foodRow][];
			String[][][] extConts = new String[foodRow][][];
			for(int i = 0; i < foodRow; i++){
				HealthProposalBean.FoodScheme fs = data.foodScheme.get(i);
				String foodTypeName = fs.foodType.foodTypeName;
				String count = fs.count+"份";
				String standard = "";
				//其他食物数据
				List<HealthProposalBean.FoodScheme.FoodType.Food> foods = fs.foodType.foods;
				if(foods != null && foods.size() > 0){
					// One extra row because row 0 is the sub-table header; two foods give three
					// rows.
					extConts[i] = new String[foods.size()+1][];
					extConts[i][0] = new String[]{"品类" , "可替代食物" , "标准量描述"};
					for(int j = 0; j < foods.size(); j ++){
						HealthProposalBean.FoodScheme.FoodType.Food food = foods.get(j);
						String foodName = food.foodName;
						String replaceFoodName = null;
						String unitDiscribe = food.unitDiscribe;
						// 形如“名称（可替代食物）”时拆分出括号内的替代食物
						if(foodName.contains("（")){
							// Only full-width brackets are split. For "米饭（馒头）", removing "）" gives
							// "米饭（馒头", which splits into "米饭" and "馒头"; ASCII parentheses are left
							// in the name.
							String[] foodNames = foodName.replaceAll("）", "").split("（");
							foodName = foodNames[0];
							replaceFoodName = foodNames[1];
							// standard gathers the main food names, one per line, for the third
							// visible column.
							standard += foodName+"\n";
						}else {
							standard += foodName+"\n";
						}
						extConts[i][j+1] = new String[]{foodName , replaceFoodName , unitDiscribe};
					}
					// Drops the trailing newline; "米饭\n面条\n" becomes "米饭\n面条".
					if(standard != null && standard.endsWith("\n")){
						int index = standard.lastIndexOf("\n");
						standard = standard.substring(0, index);
					}
				}else{
					// Types without foods get an empty array rather than null, so every row has a
					// sub-table entry.
					extConts[i] = new String[0][];
				}
				conts[i] = new String[]{foodTypeName, count , standard};
			}
			
			setProposalData(columnName.length, title, columnName, conts, extConts, data.foodAbstain);
		}
		//运动
		int sportRow = data.sportScheme != null ? data.sportScheme.size() : 0;
		if(data.sportScheme != null & sportRow > 0){
			
			String title = "运动";
			String[] columnName = {"项目", "时间", "频次", "强度<br>(靶心率)", "目标"};
			String[][] conts = new String[sportRow][];
			for(int i = 0; i < sportRow; i++){
				HealthProposalBean.SportScheme ss = data.sportScheme.get(i);
				conts[i] = new String[]{ss.sportType.name, ss.sportTime+"分钟", ss.frequency,
						ss.targetHeartRate, ss.sportEnergy+"千卡/天"};
			}
			
			setProposalData(columnName.length, title, columnName, conts, null, data.sportAbstain);
		}
		//睡眠
		HealthProposalBean.SleepTimeScheme sts = data.sleepTimeScheme;
		if(sts != null){
			
			String title = "睡眠";
			String[] columnName = {"入睡时间", "睡眠时长", "深睡时间"};
			// Sleep has a single object, so the table has exactly one row.
			String[][] conts = new String[][]{{sts.sleepTime, sts.totalTime, sts.deepSleep}};
			
			String abstain = null;
			setProposalData(columnName.length, title, columnName, conts, null, abstain);
		}
		//监测
		int monitorRow = data.monitorSchemes != null ? data.monitorSchemes.size() : 0;
		if(data.monitorSchemes != null & monitorRow > 0){
			
			String title = "监测";
			String[] columnName = {"检测项目", "检测频次"};
			String[][] conts = new String[monitorRow][];
			for(int i = 0; i < monitorRow; i++){
				HealthProposalBean.MonitorSchemes ms = data.monitorSchemes.get(i);
				conts[i] = new String[]{ms.monitorType.name, ms.frequency.name};
			}
			String abstain = null;
			
			setProposalData(columnName.length, title, columnName, conts, null, abstain);
		}
		//检测
		int assayRow = data.assaySchemes != null ? data.assaySchemes.size() : 0;
		if(data.assaySchemes != null & assayRow > 0){
			
			String title = "检测";
			String[] columnName = {"检测项目", "复检频次"};
			String[][] conts = new String[assayRow][];
			for(int i = 0; i < assayRow; i++){
				HealthProposalBean.AssaySchemes as = data.assaySchemes.get(i);
				conts[i] = new String[]{as.assayQuotasType.name, as.frequency.name};
			}
			
			String abstain = null;
			setProposalData(columnName.length, title, columnName, conts, null, abstain);
		}
		//用药
		int medicineRow = data.medicineSchemes != null ? data.medicineSchemes.size() : 0;
		if(data.medicineSchemes != null & medicineRow > 0){
			
			String title = "用药";
			String[] columnName = {"项目", "服药期间", "服药剂量"};
			String[][] conts = new String[medicineRow][];
			String abstain = null;
			for(int i = 0; i < medicineRow; i++){
				HealthProposalBean.MedicineSchemes ms = data.medicineSchemes.get(i);
				conts[i] = new String[]{ms.name, ms.medicationInterval,ms.dosage};
				// Joins cautions with newlines and no trailing one: cautions A, B, C give
				// "A\nB\nC", and a single item gives just its caution.
				if(i != medicineRow - 1){
					abstain = (abstain == null ? "" : abstain) + ms.caution+"\n";
				}else {
					abstain = abstain == null ? ms.caution : abstain + ms.caution;
				}
			}
			setProposalData(columnName.length, title, columnName, conts, null, abstain);
		}
		//保健品
		int healthProductsRow = data.healthProductsSchemes != null ? data.healthProductsSchemes.size() : 0;
		if(data.healthProductsSchemes != null & healthProductsRow > 0){
			
			String title = "保健品";
			String[] columnName = {"项目", "服用期间", "服用剂量"};
			String[][] conts = new String[healthProductsRow][];
			String abstain = null;
			for(int i = 0; i < healthProductsRow; i++){
				HealthProposalBean.HealthProductsSchemes hps = data.healthProductsSchemes.get(i);
				conts[i] = new String[]{hps.name, hps.medicationInterval, hps.dosage};
				// Same joining as the medicine footer: newline between items, none after the last.
				if(i != healthProductsRow - 1){
					abstain = (abstain == null ? "" : abstain) + hps.caution+"\n";
				}else {
					abstain = abstain == null ? hps.caution : abstain + hps.caution;
				}
			}
			
			setProposalData(columnName.length, title, columnName, conts, null, abstain);
		}
		//特色服务
		int serviceRow = data.schemeSpecialServices != null ? data.schemeSpecialServices.size() : 0;
		if(data.schemeSpecialServices != null & serviceRow > 0){
			
			String title = "特色服务";
			String[] columnName = {"服务ID", "数量", "服务名称"};
			String[][] conts = new String[serviceRow][];
			for(int i = 0; i < serviceRow; i++){
				HealthProposalBean.SpecialServiceScheme ss = data.schemeSpecialServices.get(i);
				// The numeric id and count are turned into text by concatenating with an empty
				// string.
				conts[i] = new String[]{ss.ssId+"", ss.number+"", ss.serviceName};
			}
			
			String abstain = null;
			
			setProposalData(columnName.length, title, columnName, conts, null, abstain);
		}
		//医嘱
		if(data.followUp != null && data.followUp.length() != 0){
			
			// The follow-up table has one column and only a title and description; it gets no
			// indicator label but is still a child that onGlobalLayout records.
			final CompTableView ctv = new CompTableView(this); 
			LinearLayout.LayoutParams ctlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ctv.setLayoutParams(ctlp);
			// The params object is the one held by the view, so setting the margin after
			// setLayoutParams still applies at the next layout.
			ctlp.topMargin = DisplayUtil.dip2px(this, 10.0F);
			ll_proposal_item.addView(ctv);
			ctv.setColumnCount(1).addTitle("您的医嘱").addDescription(data.followUp);
		}
		
		// Top offsets exist only after layout, so they are read in onGlobalLayout rather than
		// here.
		ll_proposal_item.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	/**
	 * count is the column count and must match the length of columnName and of every row in conts.
	 */
	private void setProposalData(int count, String title, String[] columnName, String[][] conts, String[][][] extConts, String abstain) {
		
		final CompTableView ctv = new CompTableView(this); 
		LinearLayout.LayoutParams ctlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ctv.setLayoutParams(ctlp);
		ctlp.topMargin = DisplayUtil.dip2px(this, 10.0F);
		ll_proposal_item.addView(ctv);
		ctv.setColumnCount(count).addTitle(title)
			.addHeader(columnName)
			.addContents(conts, extConts)
			.addFooter(abstain);
		ctv.setOnExtendOnClickListener(new CompTableView.OnExtendClickListener() {
			@Override
			public void getTopInstance() {
				// 展开后重新计算各表格位置
				list.clear();
				ll_proposal_item.getViewTreeObserver().addOnGlobalLayoutListener(HealthProposalActivity.this);
			}
		});
	}
	
	/**
	 * Only the eight data sections get labels; the follow-up table is never listed here.
	 */
	protected void initProposalItem(HealthProposalBean data) {
		
		ArrayList<String> list = new ArrayList<String>();
		if(data.foodScheme != null && data.foodScheme.size() > 0){
			list.add("饮食");
		}
		if(data.sportScheme != null && data.sportScheme.size() > 0){
			list.add("运动");
		}
		if(data.sleepTimeScheme != null){
			list.add("睡眠");
		}
		if(data.monitorSchemes != null && data.monitorSchemes.size() > 0){
			list.add("监测");
		}
		if(data.assaySchemes != null && data.assaySchemes.size() > 0){
			list.add("检测");
		}
		if(data.medicineSchemes != null && data.medicineSchemes.size() > 0){
			list.add("用药");
		}
		if(data.healthProductsSchemes != null && data.healthProductsSchemes.size() > 0){
			list.add("保健品");
		}
		if(data.schemeSpecialServices != null && data.schemeSpecialServices.size() > 0){
			list.add("特色服务");
		}
		String[] array = new String[list.size()];
		// toArray fills the array it is given when that array has the right size, so array1 and
		// array are the same object.
		String[] array1 = list.toArray(array);
		sv_proposal.addHealthProsalItem(array1 , goFlag);
	}

	@Override
	protected int loadView() {

		return R.layout.activity_health_proposal;
	}

	@Override
	public void onKeyEv(View view) {

		switch (view.getId()) {
		case R.id.iv_return:
			finish();
			break;
		// This screen is finished, so leaving the questionnaire does not return to the empty plan
		// view.
		case R.id.btn_health_question:
			Intent i = new Intent(this, QuestionActivity.class);
			startActivity(i);
			finish();
			break;
		// The history icon was looked up as R.id.iv_right, so its clicks arrive under that id.
		case R.id.iv_right:
			Intent intent = new Intent(this, HealthProposalHistoryActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onItemClick(String text) {

		// The indicator label is matched against table titles ignoring case, and the first match
		// is scrolled to its stored top offset.
		for (CompTableView ctv : list) {
			if(ctv.getTitle().equalsIgnoreCase(text)){
				sv_proposal_item.smoothScrollTo(0, ctv.getInstance());
				break;
			}
		}
	}

	@Override
	public void onGlobalLayout() {
		
		// Every child is cast to CompTableView, so ll_proposal_item must hold nothing else.
		int count = ll_proposal_item.getChildCount();
		list = new ArrayList<CompTableView>();
		for(int i = 0; i < count; i++){
			CompTableView view = (CompTableView) ll_proposal_item.getChildAt(i);
			view.setInstance(view.getTop());
			list.add(view);
		}
		// Removed at once so the pass runs once per registration and not on every later layout.
		ll_proposal_item.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		if(goFlag){
			// Runs after every recomputation, including those caused by expanding a table, so with
			// goFlag set the view jumps back to "检测" each time.
			onItemClick("检测");
		}
		
	}
}
