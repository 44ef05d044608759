/*
 * Draws announcements as a vertical timeline. Each item has a dot and two line segments, one above
 * and one below the dot. Only rows whose releaseStatus is "HAVE_RELEASE" get content and a click
 * handler; other rows are blanked. The first and last positions trim the line so it starts and
 * ends at a dot.
 */
package com.example.ylc_gys.ui.main.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ylc_gys.R;
import com.example.ylc_gys.ui.main.fragment.bean.ContactsBean;
import com.example.ylc_gys.utils.DateUtil;

import java.util.List;

/**
 * 公告时间线列表适配器
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.VHolder> {

    private List<ContactsBean.RowsBean> consultingRowsList;
    private Context mContext;

    public ContactsAdapter(List<ContactsBean.RowsBean> consultingRowsList, Context mContext) {
        this.consultingRowsList = consultingRowsList;
        this.mContext = mContext;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_announcement_layout, parent, false);
        VHolder vh = new VHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final VHolder holder, final int position) {
        // Neither this nor getItemCount checks for null, so the list passed to the constructor
        // must be non-null.
        ContactsBean.RowsBean rowsBean = consultingRowsList.get(position);
        // The string comparison is made on the row's releaseStatus. Rows with any other status
        // take the else branch, which clears the text and removes the click handler left on the
        // recycled holder.
        if (rowsBean.getReleaseStatus().equals("HAVE_RELEASE")) {
            holder.accept_station_tv.setText(rowsBean.getContent());
            holder.accept_time_tv.setText(DateUtil.getDateToString(rowsBean.getCreationDate(), "yyyy-MM-dd HH:mm:ss"));
            // Both segments and the dot's padding are reset first because holders are recycled.
            // Without the reset, a middle row could keep a hidden segment from an earlier first or
            // last row.
            holder.time_line_view1.setVisibility(View.VISIBLE);
            holder.time_line_view2.setVisibility(View.VISIBLE);
            holder.dot_iv.setPadding(0, 0, 0, 0);
            //如果是第一条，竖线的上半部分需要隐藏
            if (position == 0) {
                holder.time_line_view1.setVisibility(View.INVISIBLE);
                holder.dot_iv.setPadding(0, 9, 0, 0);
            }
            //如果是最后一条，竖线的下半部分需要隐藏
            if (position == consultingRowsList.size() - 1) {
                // The lower segment uses GONE, not INVISIBLE, so it takes no space after the last
                // item.
                holder.time_line_view2.setVisibility(View.GONE);
                holder.dot_iv.setPadding(0, 0, 0, 9);
            }
            if (listener != null) {
                holder.rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.myClick(v, position);
                    }
                });
            }
        } else {
            holder.accept_station_tv.setText("");
            holder.accept_time_tv.setText("");
            holder.rl_layout.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return consultingRowsList.size();
    }

    //1 定义一个接口
    public interface OnMyItemClickListener {
        void myClick(View v, int position);
    }

    private OnMyItemClickListener listener;

    //2 添加set方法
    public void setOnMyItemClickListener(OnMyItemClickListener listener) {
        this.listener = listener;
    }

    class VHolder extends RecyclerView.ViewHolder {
        TextView accept_station_tv, accept_time_tv, time_line_view1, time_line_view2;
        ImageView dot_iv;
        LinearLayout rl_layout;

        public VHolder(View itemView) {
            super(itemView);
            rl_layout = (LinearLayout) itemView.findViewById(R.id.rl_layout);
            accept_station_tv = (TextView) itemView.findViewById(R.id.accept_station_tv);
            dot_iv = (ImageView) itemView.findViewById(R.id.dot_iv);
            accept_time_tv = (TextView) itemView.findViewById(R.id.accept_time_tv);
            time_line_view1 = (TextView) itemView.findViewById(R.id.time_line_view1);
            time_line_view2 = (TextView) itemView.findViewById(R.id.time_line_view2);

        }
    }
}
