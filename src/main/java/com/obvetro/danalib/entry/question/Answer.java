/*
 * Data holder filled by Gson, by field name, from the questions JSON of VideoWithRoutingActivity;
 * only ans_state can change after parsing.
 */
package com.obvetro.danalib.entry.question;

/** One answer of a question; ans_state 1 when picked. */
public class Answer {
    private String answerId;
    private String answer_content;
    private int ans_state;

    public String getAnswerId() {
        return answerId;
    }

    public String getAnswer_content() {
        return answer_content;
    }

    public int getAns_state() {
        return ans_state;
    }

    public void setAns_state(int ans_state) {
        this.ans_state = ans_state;
    }
}
