/*
 * Orders contacts by their sort letter string, with every # entry after all others and # entries
 * equal among themselves; for example A, #, B sorts as A, B, #.
 */
package com.example.ylc_gys.widget;

import com.example.ylc_gys.ui.main.fragment.bean.ContactRowBean;

import java.util.Comparator;

/**
 * 按首字母排序联系人，# 排在最后
 */
public class PinyinComparator implements Comparator<ContactRowBean> {

    @Override
    public int compare(ContactRowBean o1, ContactRowBean o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 || other2) {
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
