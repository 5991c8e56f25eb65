/*
 * Shows the members of one chat group as an expandable list. findViews reads the group id from the
 * launching intent and sets up the list, HTTP client and executor. getData then sends that id to
 * the chat-info endpoint, turns each entry of the reply's data array into a PersonInfoBean, and
 * hands the list to GroupDoctorAdapter. Once the adapter is set, every group is expanded and group
 * clicks are swallowed, so the list never collapses.
 */
package com.welvator.hcc.ui.activity.doctoronline;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvator.hcc.R;
import com.welvator.hcc.adapter.GroupDoctorAdapter;
import com.welvator.hcc.bean2.PersonInfoBean;
import com.welvator.hcc.http.CustomHttpClient;
import com.welvator.hcc.http.async.HttpAsyncExcutor;
import com.welvator.hcc.http.data.HttpStatus;
import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.exception.HttpException;
import com.welvator.hcc.http.request.Request;
import com.welvator.hcc.http.response.Response;
import com.welvator.hcc.http.response.handler.HttpResponseHandler;
import com.welvator.hcc.ui.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersDetailActivity extends BaseActivity {

	private ImageView btn_return;
	private TextView txt_title;
	private String groupId;
	private ExpandableListView lv1;

	private CustomHttpClient client;
	private HttpAsyncExcutor asyncExecutor;
	@Override
	protected void findViews() {
		lv1 = (ExpandableListView) findViewById(R.id.group_doctor_details_lv);
		lv1.setGroupIndicator(null);
		// Null when the launching intent has no "groupId" extra; the value is sent unchanged as
		// the chatid parameter.
		groupId = getIntent().getStringExtra("groupId");
		client = CustomHttpClient.getInstance(this);
		btn_return = (ImageView) findViewById(R.id.iv_return);
		txt_title = (TextView) findViewById(R.id.tv_title);
		txt_title.setText("群组信息");
		asyncExecutor = new HttpAsyncExcutor();
	}

	@Override
	protected void setListener() {
		btn_return.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		Request req = new Request("https://api.example/shark/p/easemob/im/chat/info")
				.addParam("chatid",groupId)
				.addParam("type","1");
		asyncExecutor.execute(client,req, new HttpResponseHandler() {
			@Override
			protected void onSuccess(Response res, HttpStatus status,
					NameValuePair[] headers) {
				// Expects the body to be a JSON object whose "data" field is an array; each array
				// element becomes one bean.
				JSONObject obj = (JSONObject) JSON.parse(res.getString());
				JSONArray jsonarr = obj.getJSONArray("data");
				
				List<PersonInfoBean> data = new ArrayList<PersonInfoBean>();
				for (int i = 0; i < jsonarr.size(); i++) {
					PersonInfoBean bean = new PersonInfoBean();
					JSONObject o = jsonarr.getJSONObject(i);
					bean.setBriefIntro(o.getString("briefIntro"));
					bean.setName(o.getString("name"));
					bean.setSex(o.getString("sex"));
					bean.setGoodAt(o.getString("goodAt"));
					bean.setAge(o.getString("age"));
					bean.setOrganization(o.getString("organization"));
					bean.setRoleName(o.getString("roleName"));
					// getIntValue yields 0 when userType is absent, while the getString calls
					// above yield null for missing text fields.
					bean.setUserType(o.getIntValue("userType"));
					data.add(bean);
				}
				GroupDoctorAdapter adapter = new GroupDoctorAdapter(GroupMembersDetailActivity.this, data);
				lv1.setAdapter(adapter);
				// Right after setAdapter no group is expanded, so the flattened item count equals
				// the number of groups. Reading it before the loop keeps it fixed while each
				// expandGroup adds child rows.
				final int groupCount = lv1.getCount();
				for (int i = 0; i < groupCount; i++) {
					lv1.expandGroup(i);
				}
				// Groups stay expanded: clicks on group headers are consumed
				lv1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
			}

			@Override
			protected void onFailure(Response res, HttpException e, int status) {
				
			}
		});
		
	}

	@Override
	protected int loadView() {
		return R.layout.activity_groupdoctor_details;
	}

	@Override
	public void onKeyEv(View v) {
		switch (v.getId()) {
		// The return button was registered with this activity as its listener in setListener, so
		// its click closes the screen.
		case R.id.iv_return:
			finish();
			break;
		default:
			break;
		}
	}

}
