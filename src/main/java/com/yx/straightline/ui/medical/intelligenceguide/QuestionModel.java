package com.yx.straightline.ui.medical.intelligenceguide;

/***
 * @描述: 智能导诊的一个问题（或结论）：内容、是否为问题、回答“是”/“否”时转到的编号
 */
public class QuestionModel {
    private String isQuestion;
    private String content;
    private String yes;
    private String no;

    public String getIsQuestion() {
        return isQuestion;
    }

    public void setIsQuestion(String isQuestion) {
        this.isQuestion = isQuestion;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getYes() {
        return yes;
    }

    public void setYes(String yes) {
        this.yes = yes;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
