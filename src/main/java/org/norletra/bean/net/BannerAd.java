/*
 * Gson model of the banner reply, nested as result.dataList with one DataListBean per banner; all
 * fields are filled by name from the JSON and only read here.
 */
package org.norletra.bean.net;

import java.util.List;

/**
 * The banner list reply, mapped whole by Gson: result.dataList. A banner of type 1 opens its link,
 * one of type 2 opens a QQ group by its key.
 */
public class BannerAd {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Gson leaves a field null when its key is missing, so getResult and getDataList may return
     * null.
     */
    public static class ResultBean {
        private List<DataListBean> dataList;

        public List<DataListBean> getDataList() {
            return dataList;
        }

        /**
         * One banner; id and type are primitives and read as 0 when absent from the JSON, while
         * the string fields stay null.
         */
        public static class DataListBean {
            private int id;
            private int type;
            private String cover;
            private String link;
            private String title;
            private String qqgroupkey;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getCover() {
                return cover;
            }

            public String getLink() {
                return link;
            }

            public String getTitle() {
                return title;
            }

            public String getQqgroupkey() {
                return qqgroupkey;
            }
        }
    }
}
