/*
 * Row holder for channel list entries: it inflates the channel row layout, then shows a bean's
 * title, date and logo image.
 */
package com.welvator.hcc.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvator.hcc.R;
import com.welvator.hcc.adapter.base.MyBaseHolder;
import com.welvator.hcc.bean.ChannelListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChannelListHolder extends MyBaseHolder<ChannelListBean> {

    private TextView mTvChannelTitle;
    private ImageView mIvChannelTag;
    private TextView mTvChannelDate;
    private ImageView mIvChannelLogo;

    @Override
    public View initView() {
        // The row is inflated without a parent so the list can attach it later; this runs from the
        // MyBaseHolder constructor, before any data is set.
        View view = View.inflate(context, R.layout.adapter_channel_list, null);
        mTvChannelTitle = (TextView) view.findViewById(R.id.tv_channel_title);
        mIvChannelTag = (ImageView) view.findViewById(R.id.iv_channel_tag);
        mTvChannelDate = (TextView) view.findViewById(R.id.tv_channel_date);
        mIvChannelLogo = (ImageView) view.findViewById(R.id.iv_channel_img);
        return view;
    }

    @Override
    public void initData(ChannelListBean data) {
        mTvChannelTitle.setText(data.title);
        mTvChannelDate.setText(data.date);
        // The logo value is passed to the Universal Image Loader singleton, which loads the image
        // in the background and sets it on the image view.
        ImageLoader.getInstance().displayImage(data.logo, mIvChannelLogo);
    }
}
