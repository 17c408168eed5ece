/*
 * Renders followed forum posts. Each row shows the author name, reply count, a decoded title that
 * can embed drawables, a relative time, essence, hot and new tags, a sex-restriction badge and up
 * to three attachment thumbnails. The title goes through Html.fromHtml with imageGetter, which
 * resolves each img source by name to a drawable resource in this package, using the context kept
 * by the constructor. A click on the row item reaches the base listener with the position.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.AttachmentObj;
import com.zenmelia.yongai.obj.CircleDetailListItemObj;
import com.zenmelia.yongai.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyAttentionTieAdapter extends BaseListAdapter<CircleDetailListItemObj> {

	/**
	 * Kept for the resource lookups done in imageGetter.
	 */
	private Context context;

	public MyAttentionTieAdapter(Context mContext, ArrayList<CircleDetailListItemObj> arrayList) {
		super(mContext, arrayList, R.drawable.def_product);
		this.context = mContext;
	}

	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mytopictie_list_item, null);
			holder.userpic = (ImageView) convertView.findViewById(R.id.mytopic_listitem_userpic);
			holder.jinghua = (ImageView) convertView.findViewById(R.id.mytopic_listitem_jing);
			holder.hot = (ImageView) convertView.findViewById(R.id.mytopic_listitem_hot);
			holder.news = (ImageView) convertView.findViewById(R.id.mytopic_listitem_new);
			holder.is_pic = (ImageView) convertView.findViewById(R.id.mytopic_listitem_ispic);
			holder.name = (TextView) convertView.findViewById(R.id.mytopic_listitem_name);
			holder.num = (TextView) convertView.findViewById(R.id.mytopic_listitem_num);
			holder.time = (TextView) convertView.findViewById(R.id.mytopic_listitem_time);
			holder.title = (TextView) convertView.findViewById(R.id.mytopic_listitem_title);
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.mytopic_ll_item);
			holder.if_sex_chose = (LinearLayout) convertView.findViewById(R.id.if_sex_chose);
			holder.iv_sex_chose = (ImageView) convertView.findViewById(R.id.iv_sex_chose);
			holder.ll_attachment = (LinearLayout) convertView.findViewById(R.id.attachment_cut);

			holder.iv_acut1 = (ImageView) convertView.findViewById(R.id.acut1);
			holder.iv_acut2 = (ImageView) convertView.findViewById(R.id.acut2);
			holder.iv_acut3 = (ImageView) convertView.findViewById(R.id.acut3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The picture icon appears whenever the post has at least one attachment.
		boolean no_pic = mList.get(position).getAttachment().size() == 0 ? true : false;
		if (no_pic) {
			holder.is_pic.setVisibility(View.GONE);
		} else {
			holder.is_pic.setVisibility(View.VISIBLE);
			holder.is_pic.setImageResource(R.drawable.icon_ispic);
			holder.is_pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		holder.name.setText(mList.get(position).getNickname());
		holder.num.setText(mList.get(position).getReply_num());

		// subjects are Base64 encoded; "<name.img>" marks an inline drawable
		String tt = new String(Base64.decode(mList.get(position).getSubject(), Base64.DEFAULT));
		// Rewrites each marker into an img tag, so "hi <smile.img>" becomes "hi <img src='smile'
		// />". imageGetter then looks up smile as a drawable name.
		if (tt.contains(".img>")) {
			tt = tt.replaceAll("<([^<>]+)\\.img>", "<img src='$1' />");
		}
		holder.title.setText(Html.fromHtml(tt, imageGetter, null));

		// addtime holds seconds as a string. Long.decode also accepts 0x or # hex and treats a
		// leading 0 as octal. Multiplying by 1000 gives milliseconds, e.g. "60" becomes 60000. The
		// result is formatted in the default time zone before going to DateUtil.getTime.
		Date date = new Date(Long.decode(mList.get(position).getAddtime()) * 1000);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		holder.time.setText(DateUtil.getTime(sf.format(date)));
		// The essence tag hides only on "0" and shows for any other value. The hot and new tags
		// below show only on "1".
		if ("0".equals(mList.get(position).getIs_jing())) {
			holder.jinghua.setVisibility(View.GONE);
		} else {
			holder.jinghua.setVisibility(View.VISIBLE);
			holder.jinghua.setImageResource(R.drawable.forum_tag_essence);

		}
		if ("1".equals(mList.get(position).getIs_hot())) {
			holder.hot.setVisibility(View.VISIBLE);
			holder.hot.setImageResource(R.drawable.forum_tag_hot);
		} else {
			holder.hot.setVisibility(View.GONE);
		}
		if ("1".equals(mList.get(position).getIs_new())) {
			holder.news.setVisibility(View.VISIBLE);
			holder.news.setImageResource(R.drawable.forum_tag_new);
		} else {
			holder.news.setVisibility(View.GONE);
		}
		// sex_chose 0 hides the badge, 1 shows the male icon, and any other value shows the female
		// icon. While the badge shows, the reply count gets an 18-pixel right margin.
		if (0 != mList.get(position).getSex_chose()) {
			holder.if_sex_chose.setVisibility(View.VISIBLE);
			if (1 == mList.get(position).getSex_chose()) {
				holder.iv_sex_chose.setImageResource(R.drawable.icon_only_male);
			} else {
				holder.iv_sex_chose.setImageResource(R.drawable.icon_only_female);
			}

			LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) holder.num.getLayoutParams();
			p.rightMargin = 18;
			holder.num.setLayoutParams(p);
		} else {
			holder.if_sex_chose.setVisibility(View.GONE);
		}
		// Thumbnails fill in order. With 2 attachments, acut1 and acut2 load and acut3 is hidden.
		// The whole strip is hidden when there are none.
		if (mList.get(position).getAttachment().size() > 0) {

			if (mList.get(position).getAttachment().size() >= 1) {
				holder.iv_acut1.setVisibility(View.VISIBLE);
				displayImage(holder.iv_acut1, mList.get(position).getAttachment().get(0).getUrl());
			}
			if (mList.get(position).getAttachment().size() >= 2) {
				holder.iv_acut2.setVisibility(View.VISIBLE);
				displayImage(holder.iv_acut2, mList.get(position).getAttachment().get(1).getUrl());
			} else {
				holder.iv_acut2.setVisibility(View.GONE);
			}
			if (mList.get(position).getAttachment().size() >= 3) {
				holder.iv_acut3.setVisibility(View.VISIBLE);
				displayImage(holder.iv_acut3, mList.get(position).getAttachment().get(2).getUrl());
			} else {
				holder.iv_acut3.setVisibility(View.GONE);
			}
			holder.ll_attachment.setVisibility(View.VISIBLE);
		} else {
			holder.ll_attachment.setVisibility(View.GONE);
		}
		// The avatar is always the static icon_userpic drawable; nothing is loaded from the post.
		holder.userpic.setImageResource(R.drawable.icon_userpic);
		holder.userpic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private ImageView userpic, jinghua, hot, news, is_pic;
		private TextView name, num, title, time;
		private LinearLayout ll_item, if_sex_chose;
		private ImageView iv_sex_chose;
		private LinearLayout ll_attachment;
		private ImageView iv_acut1, iv_acut2, iv_acut3;
	}

	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// getIdentifier returns 0 when no drawable has that name, and null is then returned to
			// Html. Bounds are set to the intrinsic size because a drawable with empty bounds is
			// not drawn inline.
			int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
			if (id == 0) {
				return null;
			}
			Drawable d = context.getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

}
