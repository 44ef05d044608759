/*
 * Binds contact rows into a RecyclerView, where each row shows a checkbox, name, phone and a
 * circle with the first pinyin letter, and the first row of each group also shows a letter header.
 * Headers come from getSectionForPosition and getPositionForSection, which compare the first
 * characters of each row's sort letters, so the list is expected to be sorted by those letters.
 * Checkbox changes update two selection lists owned by the adapter and each row's type, then
 * report the position and both lists to the registered OnClickListener. updateList swaps the
 * backing list and redraws every row.
 */
package com.example.ylc_gys.ui.main.fragment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ylc_gys.R;
import com.example.ylc_gys.ui.main.fragment.bean.ContactRowBean;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TxlAdapter extends RecyclerView.Adapter<TxlAdapter.VHolder> {
    /**
     * Backing rows, replaced as a whole by updateList; every index-based method reads it by
     * position, so a position is only valid for the current list.
     */
    private List<ContactRowBean> SourceDateList;
    private Context context;
    /**
     * Selected rows and their ids, changed together by the checkbox callback so both hold the same
     * rows; these same list objects go to the listener on every change, and updateList does not
     * clear them.
     */
    private List<ContactRowBean> numList = new ArrayList<>();
    private List<String> idsList = new ArrayList<>();
    private boolean isAppManager;
    private boolean isSelected = false;
    private HashMap<Integer, Integer> colorMap = new HashMap<>();

    public TxlAdapter(List<ContactRowBean> SourceDateList, Context context) {
        this.SourceDateList = SourceDateList;
        this.context = context;
    }

    private OnClickListener mOnClickListener;

    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    /**
     * Set this before rows are bound: onBindViewHolder attaches the checkbox callback only when a
     * listener is present at bind time.
     */
    public void setOnClickListener(OnClickListener OnClickListener) {
        mOnClickListener = OnClickListener;
    }

    public void setAppManager(boolean appManager) {
        isAppManager = appManager;
    }

    @NonNull
    @Override
    public VHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the layout params resolve against it.
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_txl_list, viewGroup, false);
        TxlAdapter.VHolder viewHolder = new TxlAdapter.VHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TxlAdapter.VHolder holder, int position) {
        // Section is the char code of the row's first sort letter, e.g. 'B' gives 66. With sort
        // letters A, A, B, positions 0 and 2 match their section's first position and show the
        // header, while position 1 maps back to 0 and hides it.
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(SourceDateList.get(position).getSortLetters());
        } else {
            // Hiding on every bind is needed because holders are recycled; a holder that showed a
            // header for an earlier row would otherwise keep showing it.
            holder.catalog.setVisibility(View.GONE);
        }

        if (mOnClickListener != null) {
            // The callback captures this bind's position and is replaced on each rebind, so it
            // refers to the row the holder currently shows.
            holder.select_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b && !numList.contains(SourceDateList.get(position))) {
                        numList.add(SourceDateList.get(position));
                        idsList.add(SourceDateList.get(position).getId());
                    } else if (!b) {
                        numList.remove(SourceDateList.get(position));
                        // remove(Object) drops the first equal id string; unchecking a row that
                        // was never added leaves both lists as they were.
                        idsList.remove(SourceDateList.get(position).getId());
                    }
                    // The type is written even when the lists did not change, so the row's state
                    // survives recycling and is restored by the Administrator check below.
                    SourceDateList.get(position).setType(b ? "Administrator" : "Linkman");
                    // The listener receives the adapter's live lists, not copies, so later
                    // checkbox changes alter what it holds.
                    mOnClickListener.onClick(position, numList, idsList);
                }
            });
        }

        if (SourceDateList.get(position) != null) {
            // Rows of type "Administrator" show as checked, and getType must not be null. The
            // listener is already attached here, so this setChecked can fire the callback during
            // binding; the callback keeps each row's choice in its type and adds a row only once.
            if (SourceDateList.get(position).getType().equals("Administrator")) {
                holder.select_checkbox.setChecked(true);
            } else {
                holder.select_checkbox.setChecked(false);
            }
            // The name goes to tvTittle and the phone to tvName.
            holder.tvTittle.setText(SourceDateList.get(position).getName());
            holder.tvName.setText(SourceDateList.get(position).getPhone());
            // The circle shows the first pinyin character, so getPinyin must be non-null and
            // non-empty or substring throws.
            holder.cicle.setText(SourceDateList.get(position).getPinyin().substring(0, 1));
        }

    }

    @Override
    public int getItemCount() {
        return SourceDateList.size();
    }


    /**
     * Returns the adapter's own map instance, so changes made by callers are seen by the adapter.
     */
    public HashMap<Integer, Integer> color() {
        return colorMap;
    }


    /**
     * Looks up each row's child views once per inflated layout, so binding only has to set values.
     */
    public class VHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvTittle;
        TextView tvName;
        LinearLayout ll_layout;
        CheckBox select_checkbox;
        Button button;
        TextView catalog;
        com.thinkcool.circletextimageview.CircleTextImageView cicle;

        public VHolder(@NonNull View convertView) {
            super(convertView);
            ll_layout = convertView.findViewById(R.id.ll_layout);
            ivHead = convertView.findViewById(R.id.iv_head);
            cicle = (CircleTextImageView) convertView.findViewById(R.id.cicle);
            tvTittle = convertView.findViewById(R.id.tv_tittle);
            catalog = convertView.findViewById(R.id.catalog);
            tvName = convertView.findViewById(R.id.tv_create_name);
            button = convertView.findViewById(R.id.button);
            select_checkbox = convertView.findViewById(R.id.select_checkbox);

        }
    }

    /**
     * 更新列表
     */
    public void updateList(List<ContactRowBean> list) {
        // Only the reference changes and the selection lists keep their entries;
        // notifyDataSetChanged rebinds every row, which re-runs the header scan for each.
        this.SourceDateList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the row typed as Object, so callers cast it back to ContactRowBean.
     */
    public Object getItem(int position) {
        return SourceDateList.get(position);
    }

    /**
     * 根据列表的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Uses the raw first char without upper-casing; an empty sort string throws here.
        return SourceDateList.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first row whose upper-cased first sort letter equals
        // the section, or -1 if none does; each bind calls this, so binding one row costs a pass
        // over the list.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = SourceDateList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    public interface OnClickListener {
        void onClick(int newData, List<ContactRowBean> numList, List<String> idsList);
    }
}
