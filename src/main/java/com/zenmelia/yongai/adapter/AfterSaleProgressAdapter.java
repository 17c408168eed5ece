/*
 * Shows the progress of a user's after-sale service requests, one row per request. Each row turns
 * the numeric service type and status codes into labels and colours the status. It shows the
 * reviewer's note when there is one, and it uses the status to decide which actions appear. The
 * cancel and address views both report taps through the adapter's single custom listener with the
 * row position, so the receiver tells them apart by the view passed in.
 */
package com.zenmelia.yongai.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.yongai.R;
import com.zenmelia.yongai.obj.AfterSaleInfoList;

import java.util.ArrayList;

public class AfterSaleProgressAdapter extends BaseListAdapter<AfterSaleInfoList> {

	public AfterSaleProgressAdapter(Context context,
			ArrayList<AfterSaleInfoList> mList) {
		super(context, mList, R.drawable.def_head);
	}

	private class ViewHolder {
		private TextView service_id, service_type, service_status, backup,
				product_name, modifty_time, cancel, address;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_aftersaleprogress,
					null);
			holder.service_id = (TextView) convertView
					.findViewById(R.id.tv_service_id);
			holder.service_type = (TextView) convertView
					.findViewById(R.id.tv_service_type);
			holder.service_status = (TextView) convertView
					.findViewById(R.id.tv_service_status);
			holder.backup = (TextView) convertView
					.findViewById(R.id.tv_service_backup);
			holder.product_name = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.modifty_time = (TextView) convertView
					.findViewById(R.id.tv_service_time);
			holder.address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.service_id.setText("服务单号：" + mList.get(position).getService_id());
		String type = "";
		// The type must be a numeric string, since parseInt throws otherwise. 1 is return, 2 is
		// exchange and 3 is repair; any other number leaves the label blank after its prefix.
		switch (Integer.parseInt(mList.get(position).getService_type())) {
		case 1:
			type = "退货";
			break;
		case 2:
			type = "换货";
			break;
		case 3:
			type = "维修";
			break;
		}
		holder.service_type.setText("服务类型：" + type);
		String status = "";
		// The status must also be numeric. 0 is pending review, 2 completed, 3 rejected, 4 closed
		// by customer service, 5 closed by the user and 6 being handled by customer service.
		switch (Integer.parseInt(mList.get(position).getService_status())) {
		case 0:
			status = "待审核";
			break;
		// Status 1 means the request awaits the user's shipment. The refund check runs after the
		// return check, so a request flagged for both shows the refund message with its amount.
		case 1:
			status = "等待用户寄出";
			if (mList.get(position).getIs_return() != null
					&& mList.get(position).getIs_return().equals("1")) {
				status = "审核通过，形成新订单，单号为："
						+ mList.get(position).getService_id();
			}
			if (mList.get(position).getIs_refund() != null
					&& mList.get(position).getIs_refund().equals("1")
					&& mList.get(position).getRefund_money() != null) {
				status = "审核通过，退款"
						+ mList.get(position).getRefund_money() + "元将在24小时内到帐";
			}
			break;
		case 2:
			status = "已完成";
			break;
		case 3:
			status = "驳回";
			break;
		case 4:
			status = "客服关单";
			break;
		case 5:
			status = "用户关单";
			break;
		case 6:
			status = "客服处理中";
			break;
		}
		// A null note leaves the view's visibility as the recycled row had it, and an empty note
		// hides it.
		if (mList.get(position).getBackup() != null) {
			if (!mList.get(position).getBackup().equals("")) {
				holder.backup.setVisibility(View.VISIBLE);
				holder.backup.setText("审核留言： "
						+ mList.get(position).getBackup());
			} else {
				holder.backup.setVisibility(View.GONE);
			}
		}
		// Cancel is offered only while the request is pending review (0) or awaiting shipment (1);
		// any status above 1 hides it.
		if (Integer.parseInt(mList.get(position).getService_status()) > 1) {
			holder.cancel.setVisibility(View.GONE);
		} else {
			holder.cancel.setVisibility(View.VISIBLE);
			holder.cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCustomerListener(v, position);// 回调函数
				}
			});
		}
		// The address view appears only at status 1, while the user still has to send the goods.
		if (Integer.parseInt(mList.get(position).getService_status()) == 1) {
			holder.address.setVisibility(View.VISIBLE);
			holder.address.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onCustomerListener(v, position);
				}
			});
		} else {
			holder.address.setVisibility(View.GONE);
		}
		// fromHtml gives only the status text the orange font colour, while the prefix keeps the
		// view's own colour.
		holder.service_status.setText(Html.fromHtml("状态：<font color='#fd6e3c'>"
				+ status + "</font>"));
		holder.product_name.setText(mList.get(position).getGoods_name() + " "
				+ mList.get(position).getProduct_name());
		holder.modifty_time.setText(mList.get(position).getModifytime());
		return convertView;
	}
}
