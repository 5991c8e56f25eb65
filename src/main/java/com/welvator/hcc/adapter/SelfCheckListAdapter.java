/*
 * Lists self-check papers parsed from a JSON array string in which each element is an object. The
 * first entry of each object supplies the row: its value is shown as the title, and its key is
 * sent as paperId to QuestionaireActivity when the row is clicked.
 */
package com.welvator.hcc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.welvator.hcc.R;
import com.welvator.hcc.ui.activity.QuestionaireActivity;
import com.welvator.hcc.util.debug.LogUtil;

import java.util.Iterator;
import java.util.Map;

public class SelfCheckListAdapter extends BaseAdapter {
	private JsonArray data;
	private Context mContext;

	public SelfCheckListAdapter(Context mContext, String jsonArrayStr) {
		this.mContext = mContext;
		new Gson();
		JsonParser parser = new JsonParser();
		JsonElement el = parser.parse(jsonArrayStr);

		// If the text is not a JSON array, data stays null.
		if (el.isJsonArray()) {
			data = el.getAsJsonArray();
		}
		LogUtil.d(data.size() + "size");
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.selfchecklistitem, null);
			viewHolder.selfchecklistitem_iv = (ImageView) convertView
					.findViewById(R.id.selfchecklistitem_iv);

			viewHolder.selfchecklistitem_tv = (TextView) convertView
					.findViewById(R.id.selfchecklistitem_tv);

			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// Only the first entry of each object is used, and an empty object makes next() throw
		// NoSuchElementException. Example: {"p1":"Sleep"} shows Sleep and opens paper p1.
		Iterator<?> it = data.get(position).getAsJsonObject().entrySet()
				.iterator();
		final Map.Entry<String, JsonElement> entry = (Map.Entry<String, JsonElement>) it
				.next();
		final String key = entry.getKey();
		// The value must be a JSON primitive for getAsString to succeed.
		viewHolder.selfchecklistitem_tv.setText(data.get(position)
				.getAsJsonObject().get(key).getAsString());

		// The listener is replaced on each bind, so a recycled row opens the paper of its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, QuestionaireActivity.class);
				intent.putExtra("paperId", key);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView selfchecklistitem_iv;
		TextView selfchecklistitem_tv;
	}
}
