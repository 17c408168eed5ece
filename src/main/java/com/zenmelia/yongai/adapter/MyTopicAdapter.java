/*
 * Binds topic rows with a Base64-decoded title and body rendered as HTML with inline drawables,
 * hot and essence tags, the reply count, the post time and date, and up to three attachment
 * thumbnails sized from the screen width. Clicks on the title, the body, the remove label and the
 * picture strip are forwarded to the shared OnCustomListener with the row position. The is_my
 * flag, fixed at construction, decides whether inflated rows keep the remove label.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.AttachmentObj;
import com.zenmelia.yongai.obj.CircleDetailListItemObj;
import com.zenmelia.yongai.util.DateUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyTopicAdapter extends BaseListAdapter<CircleDetailListItemObj> {
	/**
	 * Kept for the image getter's resource lookup and for reading the screen width from the window
	 * service.
	 */
	private Context context;
	/**
	 * When false, the remove label is hidden once, at inflation. The flag never changes for an
	 * adapter, so recycled rows need no reset.
	 */
	private boolean is_my;

	public MyTopicAdapter(Context context,
			ArrayList<CircleDetailListItemObj> list, boolean is_my) {
		super(context, list, R.drawable.def_product);
		this.context = context;
		this.is_my = is_my;
	}

	/**
	 * Resolves an img source name to a drawable resource in this package; a name with no matching
	 * resource gives id 0 and null is returned.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			int id = MyTopicAdapter.this.context.getResources().getIdentifier(
							source, "drawable",
							MyTopicAdapter.this.context.getPackageName());
			if (id == 0) {
				return null;
			}
			drawable = MyTopicAdapter.this.context.getResources().getDrawable(id);
			// Html image spans are laid out from these bounds, so the drawable is drawn at its
			// intrinsic size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.mytopic_listitem, null);
			holder.picture1 = (ImageView) v.findViewById(R.id.mytopic_picone);
			holder.picture2 = (ImageView) v.findViewById(R.id.mytopic_pictwo);
			holder.picture3 = (ImageView) v.findViewById(R.id.mytopic_picthree);
			holder.is_hot = (ImageView) v.findViewById(R.id.mytopic_listitem_hot);
			holder.is_jing = (ImageView) v.findViewById(R.id.mytopic_listitem_jing);
			holder.num = (TextView) v.findViewById(R.id.mytopic_newsnum);
			holder.descript = (TextView) v.findViewById(R.id.mytopic_descript);
			holder.time = (TextView) v.findViewById(R.id.mytopic_date);
			holder.title = (TextView) v.findViewById(R.id.mytopic_title);
			holder.lay_pic = (LinearLayout) v.findViewById(R.id.mytopic_pic);
			holder.addtime = (TextView) v.findViewById(R.id.mytopic_addtime);
			holder.remove = (TextView) v.findViewById(R.id.mytopic_remove);
			if (!is_my) {
				holder.remove.setVisibility(View.GONE);
			}
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		holder.num.setText(mList.get(position).getReply_num());
		// Subject and message arrive Base64 encoded with the DEFAULT flags and are decoded using
		// the platform default charset.
		String t = new String(
				Base64.decode(mList.get(position).getSubject(), Base64.DEFAULT));
		// Inline images are written as <name.img>; each such marker becomes <img src='name' />,
		// and any other "<" in the text is left as it is.
		if (t.contains(".img>")) {
			// For example, "hi<smile.img>" becomes "hi<img src='smile' />". The image getter then
			// looks up a drawable resource named smile.
			t = t.replaceAll("<([^<>]+)\\.img>", "<img src='$1' />");
		}
		holder.title.setText(Html.fromHtml(t, imageGetter, null));
		// Unlike the null-safe check used for is_pic, these calls require is_hot and is_jing to be
		// non-null. Each tag is hidden in the else branch because a recycled row may still show it
		// from a previous topic.
		if(mList.get(position).getIs_hot().equals("1")){
			holder.is_hot.setVisibility(View.VISIBLE);
			holder.is_hot.setImageResource(R.drawable.forum_tag_hot);
    		holder.is_hot.setScaleType(ScaleType.CENTER_INSIDE);
		}else{
			holder.is_hot.setVisibility(View.GONE);
		}  
		if(mList.get(position).getIs_jing().equals("1")){
			holder.is_jing.setVisibility(View.VISIBLE);
			holder.is_jing.setImageResource(R.drawable.forum_tag_essence);
    		holder.is_jing.setScaleType(ScaleType.CENTER_INSIDE);
		}else{
			holder.is_jing.setVisibility(View.GONE);
		}  
		String s = new String(Base64.decode(mList.get(position).getMessage(), Base64.DEFAULT));
		if(s.contains(".img>")){
			s=s.replaceAll("<([^<>]+)\\.img>", "<img src='$1' />");
		}
		holder.descript.setText(Html.fromHtml(s,
				imageGetter, null));
		// addtime holds seconds and is scaled to milliseconds, so "1500" becomes 1,500,000 ms.
		// Long.decode also reads a 0x prefix as hex and a leading 0 as octal. A non-numeric value
		// throws NumberFormatException.
		Date date = new Date(Long.decode(mList.get(position).getAddtime()) * 1000L);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// systemDate is the current year as yyyy. tieDate is derived from the post time through
		// DateUtil with DateUtil.YYYY. The two strings are compared below to pick the date format.
		String systemDate = DateUtil.format(System.currentTimeMillis(),
				"yyyy");
				String tieDate = DateUtil.getStrDate(sf.format(date),
				DateUtil.YYYY);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Hours and minutes in the default time zone are zero-padded to two digits, so 9 and 5 are
		// shown as 09:05.
		int h = date.getHours();
		int m = date.getMinutes();
		String hh;
		String mm;
		if (h < 10) {
			hh = "0" + String.valueOf(h);
		} else {
			hh = String.valueOf(h);
		}
		if (m < 10) {
			mm = "0" + String.valueOf(m);
		} else {
			mm = String.valueOf(m);
		}
		holder.addtime.setText(hh + ":" + mm);
		// Posts whose year string matches the current one show MM/dd; all others show yyyy/MM/dd.
		// Formatting with sf and then parsing with df drops the seconds, which neither output
		// pattern shows anyway. A ParseException only prints a trace and leaves the previous text
		// in place.
		if(systemDate.equals(tieDate)){
			try {
                Date _date = df.parse(sf.format(date));  
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
                holder.time.setText(sdf.format(_date));
			} catch (ParseException e) {
				e.printStackTrace();
			}   
		}else{
			try {
                Date _date = df.parse(sf.format(date));  
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                holder.time.setText(sdf.format(_date));
			} catch (ParseException e) {
				e.printStackTrace();
			}  
		}
		
		// Putting the constant first treats a null is_pic as no pictures. When the strip is
		// hidden, the thumbnail views keep whatever visibility they last had.
		if ("1".equals(mList.get(position).getIs_pic())) {
			holder.lay_pic.setVisibility(View.VISIBLE);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		    DisplayMetrics outMetrics = new DisplayMetrics();  
		    wm.getDefaultDisplay().getMetrics(outMetrics);  
		      
		    // Width in pixels of the default display, used as the base for the thumbnail size
		    // below.
		    final int screenWidth =outMetrics.widthPixels;
		    holder.lay_pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCustomerListener(v, position);
					}
				}
			});
		    // Thumbnail k is shown only when there are at least k attachments. A shown thumbnail
		    // whose URL is empty is neither resized nor loaded.
		    if(mList.get(position).getAttachment().size()>0){
				holder.picture1.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(mList.get(position)
							.getAttachment().get(0).getUrl())){
					LayoutParams params=holder.picture1.getLayoutParams();   
							// Each thumbnail is a square one third of the width left after
							// subtracting 210 pixels. For example, a 1080-pixel screen gives (1080
							// - 210) / 3 = 290 pixels, and integer division drops any remainder.
							params.width=(screenWidth-210)/3;//设置宽度
							params.height=(screenWidth-210)/3;
					holder.picture1.setLayoutParams(params);
					displayImage(holder.picture1, mList.get(position)
							.getAttachment().get(0).getUrl());
				}
			}else{
				holder.picture1.setVisibility(View.GONE);
			}
			
			if(mList.get(position).getAttachment().size()>1){
				holder.picture2.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(mList.get(position)
							.getAttachment().get(1).getUrl())){
					LayoutParams params=holder.picture2.getLayoutParams();   
							params.width=(screenWidth-210)/3;//设置宽度
							params.height=(screenWidth-210)/3;
					holder.picture2.setLayoutParams(params);
					displayImage(holder.picture2, mList.get(position)
							.getAttachment().get(1).getUrl());
				}
			}else{
				holder.picture2.setVisibility(View.GONE);
			}
			
			if(mList.get(position).getAttachment().size()>2){
				holder.picture3.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(mList.get(position).getAttachment().get(2).getUrl())){
					LayoutParams params=holder.picture3.getLayoutParams();   
							params.width=(screenWidth-210)/3;//设置宽度
							params.height=(screenWidth-210)/3;
					holder.picture3.setLayoutParams(params);
					displayImage(holder.picture3, mList.get(position).getAttachment().get(2).getUrl());
				}
			}else{
				holder.picture3.setVisibility(View.GONE);
			}

		} else {
			holder.lay_pic.setVisibility(View.GONE);
		}

		// These handlers are rebuilt on every bind, so they report the position of the topic now
		// in this row. A null listener ignores the click.
		holder.title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		holder.descript.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		holder.remove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return v;
	}

	private class ViewHolder {
		private TextView title, descript, time, num, addtime, remove;
		private ImageView picture1, picture2, picture3, is_hot, is_jing;
		private LinearLayout lay_pic;
	}

}
