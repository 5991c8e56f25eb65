/*
 * Shows questionnaire items in a list, one row layout per item, switching which container is
 * visible by the item's type. Type 1 shows a radio group of up to five choices; types 2 and 3 show
 * the item text in their own containers. For type 1, the chosen choice's map key is written back
 * into the QuestionaireBean. A listener finds that bean by the radio group's id, which getView
 * sets to the row position. The adapter uses the list it was given directly, so answers recorded
 * here are visible to any code holding that list.
 */
package com.welvator.hcc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.bean.QuestionaireBean;
import com.welvator.hcc.util.debug.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuestionaireAdapter extends BaseAdapter {
	private List<QuestionaireBean> data;
	private Context mContext;

	public QuestionaireAdapter(Context mContext, List<QuestionaireBean> lists) {
		this.mContext = mContext;
		this.data = lists;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since it is read here without a check.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.questionaire_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ll = (LinearLayout) convertView
					.findViewById(R.id.ll_choices);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.tv_0 = (TextView) convertView.findViewById(R.id.tv_0);
			viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			viewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
			viewHolder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);

			viewHolder.rg = (RadioGroup) convertView
					.findViewById(R.id.rg_group);

			viewHolder.rb_0 = (RadioButton) convertView.findViewById(R.id.rb_0);
			viewHolder.rb_1 = (RadioButton) convertView.findViewById(R.id.rb_1);
			viewHolder.rb_2 = (RadioButton) convertView.findViewById(R.id.rb_2);
			viewHolder.rb_3 = (RadioButton) convertView.findViewById(R.id.rb_3);
			viewHolder.rb_4 = (RadioButton) convertView.findViewById(R.id.rb_4);

			// Keeps the five buttons in order, so choice index i maps to rb_i and to answer letter
			// A plus i.
			viewHolder.rblist = new ArrayList<RadioButton>();
			viewHolder.rblist.add(viewHolder.rb_0);
			viewHolder.rblist.add(viewHolder.rb_1);
			viewHolder.rblist.add(viewHolder.rb_2);
			viewHolder.rblist.add(viewHolder.rb_3);
			viewHolder.rblist.add(viewHolder.rb_4);

			viewHolder.rg_ll = (LinearLayout) convertView
					.findViewById(R.id.rg_choice);
			viewHolder.cb_ll = (LinearLayout) convertView
					.findViewById(R.id.cb_choice);
			viewHolder.cb_choice_tv = (TextView) convertView
					.findViewById(R.id.cb_choice_tv);

			viewHolder.tv_et_ll = (LinearLayout) convertView
					.findViewById(R.id.tv_et_choice);
			viewHolder.tv_et_0 = (TextView) convertView
					.findViewById(R.id.tv_et_0);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		QuestionaireBean bean = data.get(position);
		if (1 == bean.getType()) {
			// The group's id is overwritten with the position so the listener can look up the
			// bean; the child buttons keep their own ids, which check() below uses.
			viewHolder.rg.setId(position);
			// The old listener is removed before check() and clearCheck() run, so restoring the
			// saved answer writes nothing into the bean of this or a previously bound row.
			viewHolder.rg.setOnCheckedChangeListener(null);

			LogUtil.d("show:" + data.get(position).getContent() + "  id:"
					+ data.get(position).getId());

			viewHolder.content.setText(bean.getContent());
			viewHolder.ll.setVisibility(View.GONE);
			viewHolder.cb_ll.setVisibility(View.GONE);
			viewHolder.tv_et_ll.setVisibility(View.GONE);
			viewHolder.rg_ll.setVisibility(View.VISIBLE);
			Map<String, String> choices = data.get(position).getChoiceList();
			int location = 0;
			// Buttons are filled in the map's key order, and each button's tag holds its key; a
			// map with more than five entries throws IndexOutOfBoundsException.
			for (String key : choices.keySet()) {
				viewHolder.rblist.get(location).setText(choices.get(key));
				viewHolder.rblist.get(location).setTag(key);
				// a recycled row may have hidden this button before
				viewHolder.rblist.get(location).setVisibility(View.VISIBLE);
				location++;
			}
			// Unused buttons are hidden; for example, three choices leave rb_3 and rb_4 gone.
			for (; location < viewHolder.rblist.size(); location++) {
				viewHolder.rblist.get(location).setVisibility(View.GONE);
			}
			// A saved answer is matched as a letter A to E against button position; any other
			// value, or none, clears the group.
			String answer = bean.getAnswer();
			if (!TextUtils.isEmpty(answer)) {
				if ("A".equals(answer)) {
					viewHolder.rg.check(R.id.rb_0);
				} else if ("B".equals(answer)) {
					viewHolder.rg.check(R.id.rb_1);
				} else if ("C".equals(answer)) {
					viewHolder.rg.check(R.id.rb_2);
				} else if ("D".equals(answer)) {
					viewHolder.rg.check(R.id.rb_3);
				} else if ("E".equals(answer)) {
					viewHolder.rg.check(R.id.rb_4);
				} else {
					viewHolder.rg.clearCheck();
				}
			} else {
				viewHolder.rg.clearCheck();
			}
			viewHolder.rg
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// The bean is found through the group's id, that is the row position
							// at the last bind, and its answer becomes the checked button's tag,
							// the choice key.
							QuestionaireBean bean = data.get(group.getId());
							View rb = group.findViewById(checkedId);
							bean.setAnswer((String) rb.getTag());

						}
					});

			return convertView;
		} else if (2 == bean.getType()) {
			// Types 2 and 3 only switch containers and set the text; the radio group stays hidden
			// inside its container.
			viewHolder.ll.setVisibility(View.GONE);
			viewHolder.cb_ll.setVisibility(View.VISIBLE);
			viewHolder.tv_et_ll.setVisibility(View.GONE);
			viewHolder.rg_ll.setVisibility(View.GONE);
			viewHolder.cb_choice_tv.setText(bean.getContent());

		} else if (3 == bean.getType()) {
			viewHolder.ll.setVisibility(View.GONE);
			viewHolder.cb_ll.setVisibility(View.GONE);
			viewHolder.tv_et_ll.setVisibility(View.VISIBLE);
			viewHolder.rg_ll.setVisibility(View.GONE);
			viewHolder.tv_et_0.setText(bean.getContent());

		}
		return convertView;
	}

	class ViewHolder {
		TextView content;
		LinearLayout ll;
		TextView tv_0, tv_1, tv_2, tv_3, tv_4;

		List<RadioButton> rblist;
		RadioButton rb_0, rb_1, rb_2, rb_3, rb_4;
		RadioGroup rg;
		LinearLayout rg_ll;

		LinearLayout cb_ll;
		TextView cb_choice_tv;

		LinearLayout tv_et_ll;
		TextView tv_et_0;
	}
}
