/*
 * Shows home-page icon tiles from a list of HomeBean entries, each with a name and an optional
 * drawable resource. Taps go to a listener set by the owner, which gets the view and position.
 */
package com.example.ylc_gys.ui.main.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ylc_gys.R;
import com.example.ylc_gys.ui.main.h5.HomeBean;

import java.util.List;

/**
 * ***********Home页里面的Icon适配器**************
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.VHolder> {

    private List<HomeBean> list;
    private Context mContext;

    public HomeAdapter(List<HomeBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with a null parent, so layout attributes on the item's root element are not
        // applied and RecyclerView's default item params are used.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_home, null);
        VHolder vh = new VHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(VHolder holder, final int position) {
        HomeBean bean = list.get(position);
        holder.textView.setText(bean.getName());
        // Only a positive resource id sets the image. Otherwise the ImageView keeps the layout's
        // image or the one left by the last row this holder showed.
        if (bean.getResId() > 0) {
            holder.imageView.setImageResource(bean.getResId());
        }

        // Checked at bind time, so the listener must be set before items are bound to make them
        // clickable.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.myClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        return list == null ? 0 : list.size();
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
        TextView textView;
        ImageView imageView;

        public VHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_home_tv);
            imageView = itemView.findViewById(R.id.item_home_iv);
        }
    }
}
