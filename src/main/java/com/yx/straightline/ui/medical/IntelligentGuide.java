/*
 * Runs a yes/no triage questionnaire. Each question node comes from CreateData by its number, and
 * the yes or no button replaces the shown node with the one whose number the current node names.
 * onCreate reads the starting number and title from the intent, initView binds the views, and
 * initData loads the animated face and shows the first node; initView must run first because
 * initData and onClick use the bound fields. The fields num and questionModel hold the walk's
 * position between clicks. Tapping the face plays a voice clip named after the shown text, and a
 * node whose isQuestion is not "1" ends the walk as a diagnosis.
 */
package com.yx.straightline.ui.medical;

import android.graphics.Movie;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.medical.intelligenceguide.CreateData;
import com.yx.straightline.ui.medical.intelligenceguide.QuestionModel;
import com.yx.straightline.ui.msg.model.ExpressionModel.GifView;
import com.yx.straightline.ui.msg.voice.PlayVoice;
import com.yx.straightline.utils.MovieCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 智能导诊
 */
public class IntelligentGuide extends BaseActivity implements View.OnClickListener{
    private GifView playVoice;//动态图
    private TextView textView;
    private Button yesButton;
    private Button noButton;
    /**
     * Node now on screen; its getYes and getNo give the numbers of the next nodes, and it is
     * replaced on every answer.
     */
    private QuestionModel questionModel;
    private LinearLayout ll_title_back;
    private LinearLayout ll_yes;
    private LinearLayout ll_no;
    private TextView tv_title;
    /**
     * Number of the current node; "0" means no question was given, so only the placeholder is
     * shown.
     */
    private String num = "";
    /**
     * Title shown above the first question; it appears only while the starting node is on screen.
     */
    private String disease="";
    /**
     * One player shared by every voice playback of this screen and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private TextView btn_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelligent_guide);
        // Both extras may be absent, so defaults are filled in before initData reads them; a
        // missing number becomes "0", which initData treats as nothing to ask.
        num = getIntent().getStringExtra("num");
        disease=getIntent().getStringExtra("disease");
        if(num==null)
            num="0";
        if(disease==null)
            disease="敬请期待";
        // Created before initData so that it already exists by the time the face gets its click
        // listener and can be tapped.
        mediaPlayer=new MediaPlayer();
        initView();
        initData();

    }

    /**
     * The casts assume the intelligent_guide layout uses these widget types for these ids; a
     * mismatch throws ClassCastException at startup.
     */
    private void initView() {
        playVoice= (GifView) this.findViewById(R.id.palyview);
        textView= (TextView) this.findViewById(R.id.edite_text);
        yesButton= (Button) this.findViewById(R.id.yes_button);
        noButton= (Button) this.findViewById(R.id.no_button);
        ll_title_back= (LinearLayout) this.findViewById(R.id.ll_title_back);
        tv_title= (TextView) this.findViewById(R.id.tv_title);
        ll_yes= (LinearLayout) this.findViewById(R.id.ll_yes);
        ll_no= (LinearLayout) this.findViewById(R.id.ll_no);
        btn_back= (TextView) this.findViewById(R.id.btn_back);
    }

    private void initData() {
        // The decoded animation is kept in a shared LRU cache under the key "guide", so only the
        // first opening of this screen pays for decoding the raw resource.
        LruCache<String,Movie> memoryCache=MovieCache.getInstance().getMovie();
        if (memoryCache.get("guide")!=null){
            if (playVoice!=null){
                playVoice.setMovie(memoryCache.get("guide"));
            }

        }else{
            Movie movie;
            InputStream in=getResources().openRawResource(R.raw.guide_face);
            try{
                // The stream is closed in finally even if decoding throws; an error while closing
                // is ignored because the decode has already finished either way.
                movie=Movie.decodeStream(in);
            }finally{
                try{
                    in.close();
                }catch(IOException e){
                }
            }
            // Movie.decodeStream returns null for data it cannot decode; in that case nothing is
            // cached and the face stays empty, so the next opening tries again.
            if (movie!=null){
                if (playVoice!=null){
                    playVoice.setMovie(movie);
                }
                memoryCache.put("guide",movie);
            }else{
                EvvoVio.circleLog("IntelligentGuide","圆宝宝动态图转换失败");
            }
        }

        if (playVoice!=null)
            playVoice.setOnClickListener(this);
        if(num==null){
            textView.setText("敬请期待!");
            ll_yes.setVisibility(View.GONE);
            ll_no.setVisibility(View.GONE);
            btn_back.setVisibility(View.VISIBLE);
            tv_title.setText("智能导诊");
        }else if(!"0".equals(num)){
            questionModel= CreateData.getInstance().getQuestionByNum(this, num);
            if(questionModel!=null&&questionModel.getIsQuestion()!=null){
                // A node that has a flag but no text is treated the same way as a missing node.
                if(questionModel.getContent()==null){
                    textView.setText("敬请期待!");
                    ll_yes.setVisibility(View.GONE);
                    ll_no.setVisibility(View.GONE);
                    btn_back.setVisibility(View.VISIBLE);
                    tv_title.setText("智能导诊");
                }else{
                    textView.setText(questionModel.getContent());
                    // Only here does the title become the disease name; every later node sets its
                    // own title or keeps the previous one.
                    yesButton.setVisibility(View.VISIBLE);
                    noButton.setVisibility(View.VISIBLE);
                    tv_title.setText(disease);
                }
            }
            else{
                textView.setText("敬请期待!");
                ll_yes.setVisibility(View.GONE);
                ll_no.setVisibility(View.GONE);
                btn_back.setVisibility(View.VISIBLE);
                tv_title.setText("智能导诊");
            }

        }else{
            textView.setText("敬请期待!");
            ll_yes.setVisibility(View.GONE);
            ll_no.setVisibility(View.GONE);
            btn_back.setVisibility(View.VISIBLE);
            tv_title.setText("智能导诊");

        }

        // Listeners are attached after the first state is drawn; the yes and no buttons keep their
        // listeners even when their rows are hidden.
        btn_back.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        ll_title_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The face, the back controls and the two answer buttons share this one handler and are
        // told apart by view id.
        switch (view.getId()){
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.palyview:
                if (textView!=null){//圆宝宝的文本不是空，就播放圆宝宝的语音
                    if (textView.getText().toString().trim()!=null){
                        // The trimmed on-screen text serves both as the file name under the voice
                        // directory and as the text passed along, so each distinct text maps to
                        // its own clip.
                        PlayVoice.getInstance().PlayMsgVoice(this, MainApplication.getInstance().VOICEFILEPATH +
                                File.separator + textView.getText().toString().trim(), textView.getText().toString().trim(), mediaPlayer);

                    }else{
                        // Fallback that requests the clip named "数据出错" instead of the question
                        // text.
                        PlayVoice.getInstance().PlayMsgVoice(this, MainApplication.getInstance().VOICEFILEPATH +
                                File.separator + "数据出错", "数据出错", mediaPlayer);
                    }
                }else{
                    PlayVoice.getInstance().PlayMsgVoice(this, MainApplication.getInstance().VOICEFILEPATH +
                            File.separator + "数据出错", "数据出错", mediaPlayer);
                }
                break;
            case R.id.yes_button:
                if(questionModel!=null){
                    // num advances to the yes target before the lookup, so it follows the walk
                    // even when the lookup then fails.
                    num=questionModel.getYes();
                    // Moving on requires the current node to carry a flag; a node without one ends
                    // in the placeholder.
                    if(questionModel.getIsQuestion()!=null){
                        questionModel= CreateData.getInstance().getQuestionByNum(this, num);
                        if(questionModel==null){
                            if(textView!=null)
                            textView.setText("敬请期待!");
                            if(ll_yes!=null)
                            ll_yes.setVisibility(View.GONE);
                            if(ll_no!=null)
                            ll_no.setVisibility(View.GONE);
                            if(btn_back!=null)
                            btn_back.setVisibility(View.VISIBLE);
                            if(tv_title!=null)
                            tv_title.setText("智能导诊");
                        }else if(questionModel.getIsQuestion()==null){
                            if(textView!=null)
                            textView.setText("敬请期待!");
                            if(ll_yes!=null)
                            ll_yes.setVisibility(View.GONE);
                            if(ll_no!=null)
                            ll_no.setVisibility(View.GONE);
                            if(btn_back!=null)
                            btn_back.setVisibility(View.VISIBLE);
                            if(tv_title!=null)
                            tv_title.setText("智能导诊");
                        }else if(!"1".equals(questionModel.getIsQuestion())){
                            if(textView!=null)
                            textView.setText("就诊建议：\n"+questionModel.getContent());
                            if(ll_yes!=null)
                            ll_yes.setVisibility(View.GONE);
                            if(ll_no!=null)
                            ll_no.setVisibility(View.GONE);
                            if(btn_back!=null)
                            btn_back.setVisibility(View.VISIBLE);
                            if(tv_title!=null)
                            tv_title.setText("诊断结果");
                        }else{
                            // Still a question, so only the text changes; the rows stay visible
                            // and the title is kept from the previous node.
                            if(textView!=null)
                            textView.setText(questionModel.getContent());
                        }
                    }else{
                        if(textView!=null)
                        textView.setText("敬请期待!");
                        if(ll_yes!=null)
                        ll_yes.setVisibility(View.GONE);
                        if(ll_no!=null)
                        ll_no.setVisibility(View.GONE);
                        if(btn_back!=null)
                        btn_back.setVisibility(View.VISIBLE);
                        if(tv_title!=null)
                        tv_title.setText("智能导诊");
                    }

                }else{
                    if(textView!=null)
                    textView.setText("敬请期待!");
                    if(ll_yes!=null)
                    ll_yes.setVisibility(View.GONE);
                    if(ll_no!=null)
                    ll_no.setVisibility(View.GONE);
                    if(btn_back!=null)
                    btn_back.setVisibility(View.VISIBLE);
                    if(tv_title!=null)
                    tv_title.setText("智能导诊");
                }
                break;
            case R.id.no_button:
                if(questionModel!=null){
                    // Follows the same walk as the yes branch but uses getNo; a missing node and a
                    // node without a flag share a single placeholder branch.
                    num=questionModel.getNo();
                    if(questionModel.getIsQuestion()!=null){
                        questionModel= CreateData.getInstance().getQuestionByNum(this, num);
                        if(questionModel==null||questionModel.getIsQuestion()==null){
                            if(textView!=null)
                            textView.setText("敬请期待!");
                            if(ll_yes!=null)
                            ll_yes.setVisibility(View.GONE);
                            if(ll_no!=null)
                            ll_no.setVisibility(View.GONE);
                            if(btn_back!=null)
                            btn_back.setVisibility(View.VISIBLE);
                            if(tv_title!=null)
                            tv_title.setText("智能导诊");
                        }else if(!"1".equals(questionModel.getIsQuestion())){
                            if(textView!=null)
                            textView.setText("就诊建议：\n"+questionModel.getContent());
                            if(ll_yes!=null)
                            ll_yes.setVisibility(View.GONE);
                            if(ll_no!=null)
                            ll_no.setVisibility(View.GONE);
                            if(btn_back!=null)
                            btn_back.setVisibility(View.VISIBLE);
                            if(tv_title!=null)
                            tv_title.setText("诊断结果");
                        }else{
                            if(textView!=null)
                            textView.setText(questionModel.getContent());
                        }
                    }else{
                        if(textView!=null)
                        textView.setText("敬请期待!");
                        if(ll_yes!=null)
                        ll_yes.setVisibility(View.GONE);
                        if(ll_no!=null)
                        ll_no.setVisibility(View.GONE);
                        if(btn_back!=null)
                        btn_back.setVisibility(View.VISIBLE);
                        if(tv_title!=null)
                        tv_title.setText("智能导诊");
                    }

                }else{
                    if(textView!=null)
                    textView.setText("敬请期待!");
                    if(ll_yes!=null)
                    ll_yes.setVisibility(View.GONE);
                    if(ll_no!=null)
                    ll_no.setVisibility(View.GONE);
                    if(btn_back!=null)
                    btn_back.setVisibility(View.VISIBLE);
                    if(tv_title!=null)
                    tv_title.setText("智能导诊");
                }
                break;
            case R.id.btn_back:
                // The history screen's fully qualified class name is handed to
                // ActivityCollector.finishAll, which decides which open screens to close; this
                // button is only made visible in the placeholder and diagnosis states.
                ActivityCollector.getInstance().finishAll("com.yx.straightline.ui.medical.history.HistoryActivity");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released once the activity ends; no playback can use it afterwards.
        mediaPlayer.release();
    }
}
