/*
 * Binds news rows into RecyclerView items and caps the list at three. Each item shows the title, a
 * formatted release time, a read count and a fixed icon. The owner sets a click listener, which
 * gets the view and adapter position of the tapped item.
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
import com.example.ylc_gys.ui.main.fragment.bean.ConsultingBean;
import com.example.ylc_gys.utils.DateUtil;

import java.util.List;

/**
 * **********资讯列表适配器（最多显示3条）*********
 */
public class ConsultingAdapter extends RecyclerView.Adapter<ConsultingAdapter.VHolder> {

    private List<ConsultingBean.RowsBean> consultingRowsList;
    private Context mContext;

    public ConsultingAdapter(List<ConsultingBean.RowsBean> consultingRowsList, Context mContext) {
        this.consultingRowsList = consultingRowsList;
        this.mContext = mContext;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consulting, parent, false);
        VHolder vh = new VHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final VHolder holder, final int position) {
        // getItemCount returns 0 for a null list, so this guard only matters if the list is
        // emptied after the count was read.
        if (consultingRowsList != null && consultingRowsList.size() != 0) {
            ConsultingBean.RowsBean rowsBean = consultingRowsList.get(position);
            holder.tv_content.setText(rowsBean.getTitle());
            // A null date leaves tv_time with the text from whatever row this recycled holder
            // showed before.
            if (rowsBean.getPressReleaseDate() != null)
                holder.tv_time.setText(DateUtil.formatYMDHMA(rowsBean.getPressReleaseDate()));
            holder.tv_browse_number.setText(rowsBean.getReadNumber() + "次阅读");
            holder.img_launcher.setImageResource(R.drawable.yunqigou);
            // The listener is read at bind time, so it must be set before items are bound. Items
            // bound earlier keep no click handler.
            if (listener != null) {
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.myClick(v, position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (consultingRowsList == null) {
            return 0;
        }
        // The count is capped at three, so a list of 5 rows shows 3 and a list of 2 shows 2. Rows
        // past the third are never bound.
        int count = consultingRowsList.size() >= 3 ? 3 : consultingRowsList.size();
        return count;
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
        TextView tv_content, tv_time, tv_browse_number, view;
        ImageView img_launcher;
        LinearLayout ll_item;

        public VHolder(View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            view = itemView.findViewById(R.id.view);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_browse_number = itemView.findViewById(R.id.tv_browse_number);
            img_launcher = itemView.findViewById(R.id.img_launcher);
        }
    }
}
