/*
 * Parsed by Gson field by field from the questions extra of VideoWithRoutingActivity, with answers
 * nested as Answer objects; only que_state has a setter, so the rest stays as parsed.
 */
package com.obvetro.danalib.entry.question;

import java.util.List;

/** A patrol question: type "0" single choice, "1" multiple; que_state 1 once answered. */
public class Quesition {
    private String quesitionId;
    private String content;
    private String type;
    private List<Answer> answers;
    private int que_state;

    public String getQuesitionId() {
        return quesitionId;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setQue_state(int que_state) {
        this.que_state = que_state;
    }
}
