/*
 * Wrapper around a model that holds only an id, with plain accessors. Callers need to check model
 * for null before calling getId, because the model itself may be unset.
 */
package com.example.ylc_gys.ui.main.fragment.bean;

/**
 * 用户对应的联系人，model 无 id 时不是联系人
 */
public class LinkManBean {
    private ModelBean model;

    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    /**
     * Carries only the id; no other contact fields are kept here.
     */
    public static class ModelBean {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
