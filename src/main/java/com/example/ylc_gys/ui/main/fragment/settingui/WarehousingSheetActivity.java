/*
 * Reuses the picture screen unchanged for the warehousing sheet; only the title and the edit and
 * view intent keys differ.
 */
package com.example.ylc_gys.ui.main.fragment.settingui;

/**
 * 入库资料表：带 "data" 打开时可选择新图片并以同一个 key 返回；带 "Cdata" 打开时只查看
 */
public class WarehousingSheetActivity extends EnterpriseProfileActivity {

    @Override
    protected String getTitleText() {
        return "入库资料表";
    }

    @Override
    protected String getEditKey() {
        return "data";
    }

    @Override
    protected String getViewKey() {
        return "Cdata";
    }
}
