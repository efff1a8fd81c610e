/*
 * Shows a list of payment plans, one row per PayBean, with current price, struck-through old
 * price, per-day price and discount. Tapping a row marks that plan as the only selected one in the
 * shared list and redraws every row so the selection icons update. Selection state lives in the
 * PayBean objects, not in the adapter.
 */
package com.sr.cejuyiczclds.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.base.util.OtherUtils;
import com.sr.cejuyiczclds.R;
import com.sr.cejuyiczclds.bean.PayBean;

import java.util.List;

public class VipRecylerViewAdapter extends RecyclerView.Adapter<VipRecylerViewAdapter.ViewHolder> {

    /**
     * Held by reference, so selection flags set on click are written into the same PayBean objects
     * the caller supplied.
     */
    private List<PayBean> paylist;
    private Context context;

    public VipRecylerViewAdapter(List<PayBean> paylist) {
        this.paylist = paylist;
    }

    @Override
    public VipRecylerViewAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Taken from the parent on each view creation and used for inflating the row layout.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_pay, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvTimeType.setText(paylist.get(position).getTime());
        holder.tvMoney.setText("￥" + OtherUtils.numFormat(paylist.get(position).getMoney(), 1, 3, 2, 2));
        // A day count of zero marks a plan with no term. Its per-day price and tip are hidden, and
        // the per-day division below never runs with a zero divisor.
        if (paylist.get(position).getDay() == 0) {
            holder.tvTime.setText("(永久)");
            holder.tvDayMoney.setVisibility(View.GONE);
            holder.tvTip.setVisibility(View.GONE);
        } else {
            holder.tvTime.setText("(" + paylist.get(position).getDay() + "天)");
            // Visibility is set explicitly in both branches because a recycled holder may still be
            // hidden from an earlier zero-day row.
            holder.tvDayMoney.setVisibility(View.VISIBLE);
            holder.tvTip.setVisibility(View.VISIBLE);
            // Per-day price is money divided by days, e.g. money 30 over 30 days passes 1 to
            // numFormat.
            holder.tvDayMoney.setText(OtherUtils.numFormat(paylist.get(position).getMoney() / paylist.get(position).getDay(), 1, 3, 2, 2) + "元");
        }

        SpannableString oldMoney = new SpannableString("￥" + paylist.get(position).getOldMoney());
        StrikethroughSpan span = new StrikethroughSpan();
        // The strikethrough covers the whole string, currency sign included.
        oldMoney.setSpan(span, 0, oldMoney.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvOldMoney.setText(oldMoney);

        // Discount is new price over old price, e.g. 30 / 60 gives 0.5 before formatting.
        holder.tvzhekou.setText("| 限时" + OtherUtils.numFormat(paylist.get(position).getMoney() / paylist.get(position).getOldMoney(), 1, 3, 2, 2) + "折");

        //设置哪项被选中
        if (paylist.get(position).getSelect()) {
            holder.ivSelect.setImageResource(R.mipmap.icon_pay_select_2);
        } else {
            holder.ivSelect.setImageResource(R.mipmap.icon_pay_select_1);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After this loop, exactly the tapped item has select true and all others false.
                for (int i = 0; i < paylist.size(); i++) {
                    if (i == position) {
                        paylist.get(i).setSelect(true);
                    } else {
                        paylist.get(i).setSelect(false);
                    }
                }

                // The refresh is posted to the current thread's looper, so it runs after the click
                // callback returns. A full refresh also redraws the previously selected row's
                // icon.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return paylist.size();
    }

    /**
     * Looks up the row's views once per inflated item so binding does not search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTimeType;
        TextView tvTime;
        TextView tvMoney;
        TextView tvOldMoney;
        TextView tvDayMoney;
        TextView tvzhekou;
        TextView fengexian;
        ImageView ivSelect;
        TextView tvTip;
        RelativeLayout layout;

        public ViewHolder(View view) {
            super(view);
            tvTimeType = view.findViewById(R.id.pay_vip_time_type);
            tvTime = view.findViewById(R.id.pay_vip_time);
            tvMoney = view.findViewById(R.id.pay_vip_money);
            tvOldMoney = view.findViewById(R.id.pay_vip_old_money);
            tvDayMoney = view.findViewById(R.id.pay_vip_day_money);
            tvzhekou = view.findViewById(R.id.pay_vip_zhekou);
            fengexian = view.findViewById(R.id.tv_fengexian);
            ivSelect = view.findViewById(R.id.iv_pay_select);
            tvTip = view.findViewById(R.id.pay_vip_day_money_tip);
            layout = view.findViewById(R.id.ll_pay_item);
        }
    }
}
