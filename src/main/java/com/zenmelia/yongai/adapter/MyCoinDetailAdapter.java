/*
 * List adapter for the coin history. Each row shows the date, a readable task name mapped from the
 * task code, and the signed coin amount. getView fills a recycled ViewHolder row, and getTaskName
 * turns known codes into fixed Chinese labels.
 */
package com.zenmelia.yongai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.MycoinDetailObj;

import java.util.ArrayList;

/**
 * 福币明细：日期、任务、福币数
 */
public class MyCoinDetailAdapter extends BaseListAdapter<MycoinDetailObj> {

	public MyCoinDetailAdapter(Context context, ArrayList<MycoinDetailObj> list) {
		// NO_DEFAULT is passed because rows show text only and need no placeholder image.
		super(context, list, NO_DEFAULT);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_coin_detail, null);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_task = (TextView) convertView.findViewById(R.id.tv_task);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MycoinDetailObj obj = mList.get(position);
		holder.tv_date.setText(obj.gettask_date());
		holder.tv_task.setText(getTaskName(obj.gettask_code()));
		// 收入显示为 +N，支出本身带负号
		String num = obj.getgold_num() == null ? "" : obj.getgold_num();
		// Example: "10" becomes "+10", "-5" and "+3" stay as sent, and a null amount shows as
		// empty text with no sign added.
		if (num.length() > 0 && !num.startsWith("-") && !num.startsWith("+")) {
			num = "+" + num;
		}
		holder.tv_num.setText(num);
		return convertView;
	}

	/**
	 * 任务代码转成任务名称（代码与福币规则列表 MyCoinsAdapter 中的一致），未知的代码原样显示
	 */
	private String getTaskName(String code) {
		// A null code gives an empty name. Matching uses equals, so codes are case-sensitive:
		// "Daily_signin" matches nothing and is shown as it is.
		if (code == null) {
			return "";
		} else if ("perfect_information".equals(code)) {
			return "完善资料";
		} else if ("daily_signin".equals(code)) {
			return "每日签到";
		} else if ("invite_friend".equals(code)) {
			return "邀请好友";
		} else if ("publish_thread".equals(code)) {
			return "发帖";
		} else if ("mall_shopping".equals(code)) {
			return "商城购物";
		} else if ("goods_comment".equals(code)) {
			return "商品评价";
		} else if ("order1".equals(code)) {
			return "圈子排行";
		} else if ("post_jing".equals(code)) {
			return "帖子加精";
		} else if ("give_gold".equals(code)) {
			return "赠送金币";
		} else if ("thread_coin".equals(code)) {
			return "话题打赏";
		} else if ("circle_coin".equals(code)) {
			return "圈子金币";
		} else if ("gold_deduction".equals(code)) {
			return "下单抵扣";
		} else if ("gold_rebate".equals(code)) {
			return "购物返金币";
		} else if ("exchange".equals(code)) {
			return "兑换礼品";
		}
		return code;
	}

	private class ViewHolder {
		public TextView tv_date, tv_task, tv_num;
	}
}
