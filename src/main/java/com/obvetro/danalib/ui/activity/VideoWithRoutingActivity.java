/*
 * onCreate rewrites the intent extras before the parent screen is created, then appends a question
 * panel to the parent's layout root. showQuestions gives every answer row an
 * AnswerItemOnClickListener that shares the question list and role; submitRouting later collects,
 * from each question view, the TextView tagged with the role prefix and question id and posts
 * their JSON to Constant.ADD_ROUTING_RECORD.
 */
package com.obvetro.danalib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.obvetro.danalib.R;
import com.obvetro.danalib.entry.UserInfo;
import com.obvetro.danalib.entry.question.Quesition;
import com.obvetro.danalib.ui.activity.listeners.AnswerItemOnClickListener;
import com.obvetro.danalib.utils.Constant;
import com.velravik.video.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The live view of FullVideoActivity with the patrol questions beside it. The page's extras are
 * mapped to the ones FullVideoActivity reads (device to device_id, the user's uId to userId); the
 * role (0 student, 1 teacher) is the "type" of the user info the page passes.
 */
public class VideoWithRoutingActivity extends FullVideoActivity {
    private List<Quesition> questions;
    private LinearLayout questionList;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String userJson = intent.getStringExtra("userInfo");
        // Put into the same intent before super.onCreate, so the extras are already there whenever
        // the parent reads them.
        intent.putExtra("device_id", intent.getStringExtra("device"));
        intent.putExtra("userId", new Gson().fromJson(userJson, UserInfo.class).uId);
        super.onCreate(savedInstanceState);
        // UserInfo has no type field, so the role comes from the raw JSON; getIntValue gives 0,
        // the student role, when the key is missing.
        type = JSON.parseObject(userJson).getIntValue("type");
        questions = new Gson().fromJson(intent.getStringExtra("questions"), new TypeToken<List<Quesition>>() {
        }.getType());
        // Gson returns null for a missing or empty extra, so the screen then shows no questions
        // instead of failing.
        if (questions == null) {
            questions = new ArrayList<>();
        }
        // The parent's layout root is the first child of the content frame; the panel is appended
        // after its children, and inflating against root with attach false still gives it root's
        // layout params.
        ViewGroup root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        View panel = getLayoutInflater().inflate(R.layout.layout_routing_questions, root, false);
        root.addView(panel);
        questionList = panel.findViewById(R.id.questionList);
        showQuestions();
        panel.findViewById(R.id.submitRouting).setOnClickListener(v -> submitRouting());
    }

    /** A question view a question; its answer rows sit one each in the rows of its answerList. */
    private void showQuestions() {
        LayoutInflater inflater = getLayoutInflater();
        // Question views are added in list order, so child q of questionList belongs to
        // questions.get(q); submitRouting relies on this.
        for (int q = 0; q < questions.size(); q++) {
            Quesition question = questions.get(q);
            LinearLayout questionView = (LinearLayout) inflater.inflate(R.layout.item_question, questionList, false);
            ((TextView) questionView.findViewById(R.id.questionContent)).setText(question.getContent());
            LinearLayout answerList = questionView.findViewById(R.id.answerList);
            for (int a = 0; a < question.getAnswers().size(); a++) {
                View item = inflater.inflate(R.layout.item_answer, answerList, false);
                ((TextView) item.findViewById(R.id.answerContent)).setText(question.getAnswers().get(a).getAnswer_content());
                item.findViewById(R.id.answerRow).setOnClickListener(new AnswerItemOnClickListener(q, a,
                        questionView, questions, question.getAnswers(), type));
                answerList.addView(item);
            }
            questionList.addView(questionView);
        }
    }

    /** Posts the record the listener keeps for each answered question. */
    private void submitRouting() {
        JSONArray records = new JSONArray();
        // Any type other than 0 uses the teacher prefix; for example, type 0 and question id 12
        // give the tag Stu12.
        String prefix = type == 0 ? "Stu" : "Tea";
        for (int q = 0; q < questions.size(); q++) {
            TextView record = questionList.getChildAt(q).findViewWithTag(prefix + questions.get(q).getQuesitionId());
            // findViewWithTag returns null for a question with no record, so only answered
            // questions are sent; with none, an empty array [] is posted.
            if (record != null) {
                records.add(JSON.parseObject(record.getText().toString()));
            }
        }
        OkGo.<String>post(Constant.ADD_ROUTING_RECORD).tag(this)
                .params("deviceId", device_id)
                .params("schoolId", userInfo.getSchoolId())
                .params("userId", userId)
                .params("content", records.toJSONString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only status "0" shows the toast, and fastjson's getString also turns a
                        // numeric 0 into "0"; other statuses show nothing.
                        if ("0".equals(JSON.parseObject(response.body()).getString("status"))) {
                            ToastUtil.showToast(VideoWithRoutingActivity.this, R.string.routingSaved);
                        }
                    }
                });
    }
}
