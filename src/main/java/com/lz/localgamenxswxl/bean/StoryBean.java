/*
 * Holds one reverse-thinking story with its text and two answers from the server, plus client-side
 * display state: its position, the total count and whether the answer is shown. Setters exist only
 * for that client state.
 */
package com.lz.localgamenxswxl.bean;

/**
 * @Description 逆向思维小故事（queryStoryList 的 items 元素）；cur_xh、total_xh、showAnswer 由客户端设置
 */
public class StoryBean {
    private String story;
    private String zxsw;    //正向思维
    private String nxsw;    //逆向思维
    private int cur_xh;
    private int total_xh;
    private boolean showAnswer;

    public String getStory() {
        return story;
    }

    public String getZxsw() {
        return zxsw;
    }

    public String getNxsw() {
        return nxsw;
    }

    public int getCur_xh() {
        return cur_xh;
    }

    public void setCur_xh(int cur_xh) {
        this.cur_xh = cur_xh;
    }

    public int getTotal_xh() {
        return total_xh;
    }

    public void setTotal_xh(int total_xh) {
        this.total_xh = total_xh;
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }
}
