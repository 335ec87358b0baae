/*
 * Read-only holder for the daily challenge ranking response: a status code, the ranked entries and
 * the current user's own entry. Each nested type mirrors one JSON object. There are no setters, so
 * values come only from whatever fills the private fields.
 */
package com.lz.localgamenxswxl.bean;

import java.util.List;

/**
 * @Description 每日挑战排行（queryMrtzRanking 返回）：items 榜单，myinfo 自己的名次（可为空）
 */
public class RankBean {
    private int status;
    /**
     * Has no initializer, so it stays null unless the response supplies items.
     */
    private List<ItemsBean> items;
    private MyinfoBean myinfo;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public MyinfoBean getMyinfo() {
        return myinfo;
    }

    /**
     * headurl 与 nickname 为 URL 编码
     */
    public static class ItemsBean {
        private String rank;
        private String headurl;
        private String nickname;
        private int cjtype;
        private String cj;
        private String mtype;

        public String getRank() {
            return rank;
        }

        public String getHeadurl() {
            return headurl;
        }

        public String getNickname() {
            return nickname;
        }

        public int getCjtype() {
            return cjtype;
        }

        public String getCj() {
            return cj;
        }

        public String getMtype() {
            return mtype;
        }
    }

    /**
     * user_cj 为 "" 或 "0" 表示今天还没有成绩
     */
    public static class MyinfoBean {
        /**
         * user_rank and user_cj are strings, so the "" and "0" cases above are matched as text,
         * not as numbers.
         */
        private String user_rank;
        private String user_cj;
        private String headurl;
        private int cjtype;
        private String mtype;

        public String getUser_rank() {
            return user_rank;
        }

        public String getUser_cj() {
            return user_cj;
        }

        public String getHeadurl() {
            return headurl;
        }

        public int getCjtype() {
            return cjtype;
        }

        public String getMtype() {
            return mtype;
        }
    }
}
