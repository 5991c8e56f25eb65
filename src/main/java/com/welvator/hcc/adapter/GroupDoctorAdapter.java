/*
 * Splits a flat list of people into an expandable list of up to two groups: people whose user type
 * is 3 go under the doctor group, and all others go under the user group. The constructor builds
 * groupData, the ordered group keys, and childData, the people for each key; the other methods
 * only read them. Group headers show a fixed doctor or patient label. Child rows show personal
 * details, with the introduction block and a doctor avatar only for type 3.
 */
package com.welvator.hcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MySimpleExpandAdapter;
import com.welvator.hcc.bean2.PersonInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDoctorAdapter extends MySimpleExpandAdapter {
	private final String DOCTOR_TYPE = "doctor";
	private final String USER_TYPE = "user";
	private Context context;
	private List<String> groupData;
	private Map<String, List<PersonInfoBean>> childData;
	private List<PersonInfoBean> data;

	public GroupDoctorAdapter(Context context, List<PersonInfoBean> data) {
		this.context = context;
		this.data = data;
		init();
	}

	/**
	 * With null or empty data nothing is created, so groupData and childData stay null.
	 * getGroupCount then returns 0, and the list asks for no groups.
	 */
	private void init() {
		if ((data != null) && (data.size() > 0)) {
			for (PersonInfoBean bean : data) {
				if (bean.getUserType() == 3) {
					putSubData(bean, DOCTOR_TYPE);
				} else {
					putSubData(bean, USER_TYPE);
				}
			}
			// Groups are added in the order their first member appears, so a list that starts with
			// a patient would put the user group first. When both groups exist, they are rebuilt
			// as doctor then user.
			if (groupData.size() == 2) {
				groupData.clear();
				groupData.add(0, DOCTOR_TYPE);
				groupData.add(1, USER_TYPE);
			}
		}
	}

	/**
	 * Lazily creates both collections, then appends bean to the list for type, creating that list
	 * and its group key on first use. Duplicates are not filtered, so a person given twice appears
	 * twice.
	 */
	private void putSubData(PersonInfoBean bean, String type) {
		if (groupData == null) {
			groupData = new ArrayList<String>();
		}
		if (childData == null) {
			childData = new HashMap<String, List<PersonInfoBean>>();
		}
		if (!groupData.contains(type)) {
			groupData.add(type);
		}
		List<PersonInfoBean> list = childData.get(type);
		if (list == null) {
			list = new ArrayList<PersonInfoBean>();
		}
		list.add(bean);
		childData.put(type, list);
	}

	@Override
	public int getGroupCount() {
		return groupData == null ? 0 : groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childData.get(groupData.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupData.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, so they do not stay stable across data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_doctor_details_group_item, null);
			viewHolder = new GroupViewHolder();
			viewHolder.grouptitle = (TextView) convertView
					.findViewById(R.id.group_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		String title = (String) getGroup(groupPosition);

		// Any title other than DOCTOR_TYPE, which here means the user group, gets the patient
		// label.
		if (DOCTOR_TYPE.equals(title)) {
			viewHolder.grouptitle.setText("医生");
		} else {
			viewHolder.grouptitle.setText("患者");
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_doctor_details_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.user_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.sex = (TextView) convertView.findViewById(R.id.sex);
			holder.age = (TextView) convertView.findViewById(R.id.age);
			holder.goodat = (TextView) convertView.findViewById(R.id.goodat);
			holder.briefIntro = (TextView) convertView
					.findViewById(R.id.briefIntro);
			holder.orgnization = (TextView) convertView
					.findViewById(R.id.orgnization);
			holder.rolename = (TextView) convertView.findViewById(R.id.rolename);
			holder.introduction = (LinearLayout) convertView
					.findViewById(R.id.introduction);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PersonInfoBean bean = (PersonInfoBean) getChild(groupPosition,
				childPosition);

		holder.name.setText(bean.getName());
		holder.sex.setText(bean.getSex());
		// The age number is shown with a years suffix appended.
		holder.age.setText(bean.getAge() + "岁");
		holder.orgnization.setText(bean.getOrganization());
		holder.rolename.setText(bean.getRoleName());
		// Both branches set the introduction visibility and the avatar because rows are recycled.
		// Without this, a view last used for a doctor would keep that doctor's introduction and
		// avatar.
		if (bean.getUserType() == 3) {
			holder.introduction.setVisibility(View.VISIBLE);
			holder.goodat.setText(bean.getGoodAt());
			holder.briefIntro.setText(bean.getBriefIntro());
			holder.avatar.setImageResource(R.drawable.doctor_avart);
		} else {
			holder.introduction.setVisibility(View.GONE);
			holder.avatar.setImageResource(R.drawable.user_avart);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class GroupViewHolder {
		TextView grouptitle;
	}

	class ViewHolder {
		TextView orgnization;
		TextView name;
		TextView sex;
		TextView age;
		TextView goodat;
		TextView briefIntro;
		TextView rolename;
		ImageView avatar;
		LinearLayout introduction;
	}
}
