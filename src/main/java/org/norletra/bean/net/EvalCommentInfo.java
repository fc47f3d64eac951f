/*
 * Plain data holder for one evaluation prompt: an int id and type, a main text and two option
 * texts, each with a getter and setter that pass values through unchanged. With no constructor
 * declared, a new instance has id and type 0 and all three texts null until set.
 */
package org.norletra.bean.net;

public class EvalCommentInfo {
    private int id;
    private String mainText;
    private String optionText1;
    private String optionText2;
    private int type;

    public int getId() {
        return id;
    }

    public String getMainText() {
        return mainText;
    }

    public String getOptionText1() {
        return optionText1;
    }

    public String getOptionText2() {
        return optionText2;
    }

    public int getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public void setOptionText1(String optionText1) {
        this.optionText1 = optionText1;
    }

    public void setOptionText2(String optionText2) {
        this.optionText2 = optionText2;
    }

    public void setType(int type) {
        this.type = type;
    }
}
