// Stand-in for the ad SDK: one ad source to show.
package com.yr.common.ad.facade;

import android.view.ViewGroup;

public class ADFacade {

    /** Called when a QC ad is clicked. */
    public interface QCADClickListener {
        void onClick(String url);
    }

    /** Called when a YR ad is clicked. */
    public interface YRADClickListener {
        void onClick(String url);
    }

    private int type;

    public int getType() {
        return type;
    }

    public static class Builder {
        private final ADFacade facade = new ADFacade();

        public Builder setAid(String aid) {
            return this;
        }

        public Builder setPid(String pid) {
            return this;
        }

        public Builder setPosition(int position) {
            return this;
        }

        public Builder setType(int type) {
            facade.type = type;
            return this;
        }

        public Builder setRadius(int radius) {
            return this;
        }

        public Builder setRootView(ViewGroup rootView) {
            return this;
        }

        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setWeight(int weight) {
            return this;
        }

        public Builder setOrder(int order) {
            return this;
        }

        public Builder setQCADClickListener(QCADClickListener listener) {
            return this;
        }

        public Builder setYradClickListener(YRADClickListener listener) {
            return this;
        }

        public ADFacade build() {
            return facade;
        }
    }
}
