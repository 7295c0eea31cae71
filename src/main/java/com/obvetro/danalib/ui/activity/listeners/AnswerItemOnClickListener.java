/*
 * Toggles one answer option of a question when it is tapped, updating the option's state and icon
 * and the question's answered state. It also stores the chosen answers as JSON in a hidden
 * TextView added to the question layout. That TextView is found by a tag made of a role prefix
 * ("Stu" for type 0, "Tea" for type 1) plus the question id, so repeated clicks on the same
 * question reuse one record. Single-choice questions rebuild the record on each click.
 * Multiple-choice questions read the record back, add or remove one key, and write it again.
 */
package com.obvetro.danalib.ui.activity.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvetro.danalib.R;
import com.obvetro.danalib.app.Options;
import com.obvetro.danalib.entry.question.Answer;
import com.obvetro.danalib.entry.question.Quesition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 答案选项点击监听器，用于点击选择的图片更改
 */
public class AnswerItemOnClickListener implements View.OnClickListener {
    //当前问题索引号
    private int questionIndex;
    //当前答案索引号
    private int answerIndex;
    //问题的显示布局
    private LinearLayout questionView;
    //答案集合
    private List<Answer> answerList;
    //问题集合
    private List<Quesition> quesitionList;
    //身份类型0：学生，1：老师
    private int type;
    //json
    private Gson gson;

    /**
     * questionview must be a LinearLayout or the cast throws ClassCastException. The answerList
     * entries are indexed alongside the question's answers and the on-screen answer rows, so the
     * three must share the same order. A type other than 0 or 1 still toggles icons and states but
     * writes no record.
     */
    public AnswerItemOnClickListener(int questionIndex, int answerIndex,
                                     View questionview, List<Quesition> quesitionList,
                                     List<Answer> answerList, int type) {
        super();
        this.questionIndex = questionIndex;
        this.answerIndex = answerIndex;
        this.questionView = (LinearLayout) questionview;
        this.type = type;
        this.quesitionList = quesitionList;
        this.answerList = answerList;
        // One Gson per listener serves both the parse and the serialize steps in onClick.
        gson = new Gson();
    }

    /**
     * The clicked view v must contain the answer_sel_img icon. Only question types "0" (single)
     * and "1" (multiple) are handled, and any other type does nothing. getType() must be non-null
     * because equals is called on it.
     */
    @Override
    public void onClick(View v) {
        //获取问题的图标
        ImageView imageView = v.findViewById(R.id.answer_sel_img);
        //当前的问题
        Quesition question = quesitionList.get(questionIndex);
        //当前的答案
        Answer answer = answerList.get(answerIndex);
        //如果是单选
        if (question.getType().equals("0")) {
            //获取答案布局，用于移除其他答案的选择,得到的是LinearLayout
            LinearLayout answerPar = (LinearLayout) v.getParent().getParent();
            //如果是单选答案只有选择一个，所以都变成非选择状态
            int answerSize = question.getAnswers().size();
            // Resets every option so at most one stays selected. The grandparent of the clicked
            // row is taken as the container whose i-th child is the row for answerList.get(i).
            for (int i = 0; i < answerSize; i++) {
                // The bound comes from question.getAnswers(), but the states are written to
                // answerList, so answerList needs at least that many entries.
                answerList.get(i).setAns_state(0);
                //更改图标
                ImageView imgView = answerPar.getChildAt(i).findViewById(R.id.answer_sel_img);
                // The icon is reset together with the state so the view matches the model for
                // every option.
                imgView.setImageResource(R.mipmap.que_unsel);
            }
            //答案发生了改变问题也发生变化，所以状态问题0代表未做，1代表做了
            question.setQue_state(1);
            //单选需要改变其它问题的图标,如果答案为非选择状态
            if (answer.getAns_state() == 0) {
                //更改要选的答案的状态
                answer.setAns_state(1);
                //更改图标
                imageView.setImageResource(R.mipmap.que_sel);
                //如果是学生答题
                if (type == 0) {
                    //得到TextView,保存答案信息
                    TextView textView = questionView.findViewWithTag("Stu" + quesitionList.get(questionIndex).getQuesitionId());
                    //记录信息
                    Map<String, String> result = new HashMap<String, String>();
                    //全部保存为String
                    result.put("title", question.getContent());
                    result.put("questionId", question.getQuesitionId());
                    result.put("qType", question.getType());
                    // A fresh map is built on each single-choice click, so the record holds
                    // exactly one answer key. For example, answer id "12" yields the key
                    // "content12" mapped to that answer's text.
                    result.put("content" + answerList.get(answerIndex).getAnswerId(), answerList.get(answerIndex).getAnswer_content());
                    //获取json用于存放在TextView
                    String content = gson.toJson(result);
                    //如果还没有创建开始创建
                    if (textView == null) {
                        //创建
                        textView = new TextView(Options.getApplication());
                        //设置标签
                        textView.setTag("Stu" + quesitionList.get(questionIndex).getQuesitionId());
                        // GONE keeps the record invisible and takes no layout space. It only
                        // carries data for the question view.
                        textView.setVisibility(View.GONE);
                        //设置里面内容
                        textView.setText(content);
                        //添加到问题显示
                        questionView.addView(textView);
                    } else {
                        //如果之前创建过，直接改变里面的内容
                        textView.setText(content);
                    }
                }
                //如果是老师答题
                if (type == 1) {
                    //得到TextView,保存答案信息
                    TextView textView = questionView.findViewWithTag("Tea" + quesitionList.get(questionIndex).getQuesitionId());
                    //记录信息
                    Map<String, String> result = new HashMap<String, String>();
                    //全部保存为String
                    result.put("title", question.getContent());
                    result.put("questionId", question.getQuesitionId());
                    result.put("qType", question.getType());
                    // Same record as the student branch, differing only in the "Tea" tag prefix,
                    // so student and teacher answers live in separate hidden views.
                    result.put("content" + answerList.get(answerIndex).getAnswerId(), answerList.get(answerIndex).getAnswer_content());
                    //获取json用于存放在TextView
                    String content = gson.toJson(result);
                    //如果还没有创建开始创建
                    if (textView == null) {
                        //创建
                        textView = new TextView(Options.getApplication());
                        //设置标签
                        textView.setTag("Tea" + quesitionList.get(questionIndex).getQuesitionId());
                        // Hidden for the same reason as the student record.
                        textView.setVisibility(View.GONE);
                        //设置里面内容
                        textView.setText(content);
                        //添加到问题显示
                        questionView.addView(textView);
                    } else {
                        //如果之前创建过，直接改变里面的内容
                        textView.setText(content);
                    }
                }
                //如果选择过则改变状态为未选择
            } else {
                //更改要选的答案的状态
                answer.setAns_state(0);
                //更改图标
                imageView.setImageResource(R.mipmap.que_unsel);
            }
        }
        //如果是多选
        if (question.getType().equals("1")) {
            //如果是学生答题
            if (type == 0) {
                // Multiple choice accumulates across clicks, so the existing record is looked up
                // first.
                TextView textView = questionView.findViewWithTag("Stu" + quesitionList.get(questionIndex).getQuesitionId());
                //如果信息没有创建
                if (textView == null) {
                    textView = new TextView(Options.getApplication());
                    textView.setTag("Stu" + quesitionList.get(questionIndex).getQuesitionId());
                    textView.setVisibility(View.GONE);
                    // A newly created record has empty text, which leads to a null parse result
                    // below.
                    questionView.addView(textView);
                }
                //获取里面的内容,将其转换json
                @SuppressWarnings("unchecked")
                Map<String, String> result = gson.fromJson(textView.getText().toString(), Map.class);
                //内容为空时没有可解析的json
                if (result == null) {
                    // Gson returns null for empty input, so a first click starts from an empty
                    // map.
                    result = new HashMap<String, String>();
                }
                //如果这个选项没有选中
                if (answer.getAns_state() == 0) {
                    //向要去改变选择状态
                    answer.setAns_state(1);
                    imageView.setImageResource(R.mipmap.que_sel);
                    result.put("qType", question.getType());
                    result.put("title", question.getContent());
                    result.put("questionId", question.getQuesitionId());
                    // The guard keeps an existing entry's text unchanged; title, questionId and
                    // qType are refreshed on every selection.
                    if (!result.containsKey("content" + answer.getAnswerId())) {
                        result.put("content" + answer.getAnswerId(), answer.getAnswer_content());
                    }
                } else {    //如果这个选项选中
                    answer.setAns_state(0);
                    imageView.setImageResource(R.mipmap.que_unsel);
                    if (result.containsKey("content" + answer.getAnswerId())) {
                        // Only the answer key is removed, so title, questionId and qType remain in
                        // the record even after every option is cleared.
                        result.remove("content" + answer.getAnswerId());
                    }
                }
                //有任意一个"content"加答案id的键即为已作答，与老师答题相同
                boolean answered = false;
                // Only keys that begin with "content" count as answers. For example,
                // {"title":…,"questionId":…,"qType":"1","content7":…} gives 1, and after content7
                // is removed the same record gives 0.
                for (String key : result.keySet()) {
                    if (key.startsWith("content")) {
                        answered = true;
                        break;
                    }
                }
                // The question state is recomputed from the record rather than toggled, so it
                // stays consistent with whatever the record already held.
                question.setQue_state(answered ? 1 : 0);
                //将内容保存到数据存放的地方
                textView.setText(gson.toJson(result));
            }
            //如果是老师答题
            if (type == 1) {
                TextView textView = questionView.findViewWithTag("Tea" + quesitionList.get(questionIndex).getQuesitionId());
                //如果信息没有创建
                if (textView == null) {
                    textView = new TextView(Options.getApplication());
                    textView.setVisibility(View.GONE);
                    textView.setTag("Tea" + quesitionList.get(questionIndex).getQuesitionId());
                    // The teacher record is created exactly like the student one, only under the
                    // "Tea" prefix.
                    questionView.addView(textView);
                }
                //如果有就获取里面的内容
                String strResult = textView.getText().toString();
                Map<String, String> result;
                //如果里面的内容已经存在
                if (strResult.contains("{") && strResult.contains("}")) {
                    // Text is parsed only when it contains both braces, which covers the empty
                    // text of a new record without depending on a null result.
                    result = gson.fromJson(strResult, Map.class);
                } else {//里面还没有内容
                    result = new HashMap<String, String>();
                }
                //如果这个选项没有选中
                if (answer.getAns_state() == 0) {
                    //向要去改变选择状态
                    answer.setAns_state(1);
                    imageView.setImageResource(R.mipmap.que_sel);
                    result.put("qType", question.getType());
                    result.put("title", question.getContent());
                    result.put("questionId", question.getQuesitionId());
                    if (!result.containsKey("content" + answer.getAnswerId())) {
                        // Mirrors the student branch: header keys are refreshed and an existing
                        // answer entry is kept as it is.
                        result.put("content" + answer.getAnswerId(), answer.getAnswer_content());
                    }
                } else {    //如果这个选项选中
                    //向要去改变选择状态
                    answer.setAns_state(0);
                    imageView.setImageResource(R.mipmap.que_unsel);
                    if (result.containsKey("content" + answer.getAnswerId())) {
                        // Header keys stay in the record, so an emptied record still carries the
                        // question's title, id and type.
                        result.remove("content" + answer.getAnswerId());
                    }
                }
                //答案的键为"content"加答案id，有任意一个即为已作答
                boolean answered = false;
                // Same rule as for students: any remaining "content" key means the question is
                // answered.
                for (String key : result.keySet()) {
                    if (key.startsWith("content")) {
                        answered = true;
                        break;
                    }
                }
                // Both outcomes are written explicitly, so deselecting the last option returns the
                // question to the unanswered state 0.
                if (!answered) {
                    question.setQue_state(0);
                } else {
                    question.setQue_state(1);
                }
                //将内容保存到数据存放的地方
                textView.setText(gson.toJson(result));
            }
        }
    }
}
