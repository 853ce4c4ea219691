/*
 * Shows a winning record as a full-screen dialog with a transparent background: product image,
 * name, record text and phase. setData must come before the first show, because onCreate binds
 * those fields once. After the background image's first layout, its size positions the close
 * button near its top-right corner, and the button then becomes visible and clickable. Tapping the
 * record body opens the reward list for rewardKey. Tapping the outer area or the close button
 * dismisses the dialog.
 */
package com.yx.straightline.dailyguess;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.image.ImageLoader;
import com.cyvatix.ProductDetailTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yx.straightline.R;
import com.yx.straightline.dailyguess.DailyGuessDB.DailyGuessDB;

/**
 *每日一猜中奖结果
 */
public class GuessRecordDialog extends Dialog  implements View.OnClickListener{
    private SimpleDraweeView productImage;
    private TextView phaseText;
    private TextView nameText;
    private TextView recordText;
    private LinearLayout closeLayout;
    /**
     * Used both to load the image and to start the reward activity.
     */
    private Context context;
    private ImageView backgroundImage;

    private String rewardKey;
    private String imageUrl;
    private String recordInfo;
    private String productName;
    private String phase;
    /**
     * Zero until the background image's first layout pass fills them in.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    public GuessRecordDialog(Context con) {
        super(con);
        context = con;
    }

    /**
     * 绑定视图数据
     */
    private void bindData() {
        recordText.setText(recordInfo);
        nameText.setText(productName);
        // A null phase is shown as "null期".
        phaseText.setText(phase + "期");
        ImageLoader.getInstance().displayImage(context, imageUrl, productImage);

    }

    /**
     * Dialog.onCreate runs only once, so calling this after the first show does not update the
     * views that are on screen.
     */
    public void setData(String rewardKey, String imageUrl, String recordInfo, String productName, String phase) {
        this.rewardKey = rewardKey;
        this.recordInfo = recordInfo;
        this.imageUrl = imageUrl;
        this.productName = productName;
        this.phase = phase;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guess_dialog_layout);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Views are looked up before the window is sized and the data is bound, because bindData
        // writes into those views.
        initViews();
        setupWindow();
        bindData();

    }

    private void initViews() {
        ((RelativeLayout) this.findViewById(R.id.rl_guess_dialog)).setOnClickListener(this);
        ((RelativeLayout) this.findViewById(R.id.rl_bg)).setOnClickListener(this);
        ((LinearLayout)this.findViewById(R.id.lv_record)).setOnClickListener(this);
        backgroundImage = (ImageView)this.findViewById(R.id.iv_bg);
        backgroundImage.setOnClickListener(this);
        closeLayout = (LinearLayout) this.findViewById(R.id.ll_close_dislog);
        nameText = (TextView) this.findViewById(R.id.tv_name);
        recordText = (TextView) this.findViewById(R.id.tv_record);
        productImage = (SimpleDraweeView) this.findViewById(R.id.iv_reward_product);
        phaseText = (TextView)this.findViewById(R.id.tv_show_phase);

        addLayoutListener();
    }

    private void addLayoutListener() {
        backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on first call so the close button is positioned only once. The sizes are
                // read here because before layout getWidth and getHeight return 0.
                backgroundImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                 imageWidth = backgroundImage.getWidth();
                 imageHeight = backgroundImage.getHeight();
                // Queued to the handler, so layoutCloseButton runs after this layout callback has
                // returned.
                handler.sendEmptyMessage(5);
            }
        });
    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 5:
                    layoutCloseButton();
                    break;
            }
        }
    };

    /**
     * Top margin is imageHeight/19 and right margin is imageWidth/18, using integer division.
     * Example: a 720x950 image gives a 50 px top margin and a 40 px right margin.
     */
    private void layoutCloseButton() {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(closeLayout.getLayoutParams());

        // Copies the measured size so the new params keep the button's current dimensions.
        margin.width = closeLayout.getWidth();
        margin.height = closeLayout.getHeight();
        margin.setMargins(0, imageHeight/19, imageWidth/18,0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        // Aligns to the background image's top and right edges, so the margins are measured from
        // that corner.
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_bg);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_bg);
        closeLayout.setLayoutParams(layoutParams);
        closeLayout.setVisibility(View.VISIBLE);
        // Close clicks are only handled once this has run, after the first layout pass.
        closeLayout.setOnClickListener(this);
    }

    private void setupWindow() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        // Full display size in pixels; with gravity centred, this covers the screen.
        lp.width = d.getWidth();
        lp.height = d.getHeight();
        dialogWindow.setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // rl_bg and iv_bg also have this listener but no case, so their taps are consumed and
            // do not reach rl_guess_dialog to dismiss the dialog.
            case R.id.rl_guess_dialog:
                this.dismiss();
                break;
            case R.id.ll_close_dislog:
                this.dismiss();
                break;
            case R.id.lv_record:
                EvvoVio.circleLog("winnerDialog","点击了dialog主体");
                // If no reward model is found, the dialog stays open and nothing happens.
                RewardModel model = DailyGuessDB.getRewardModel(rewardKey);
                if(model == null){
                    break;
                }
                // Product detail is requested only if it is not stored yet; the activity starts
                // without waiting for it.
                if(!DailyGuessDB.hasProductDetail(model.getProductId())){
                    EvvoVio.circleLog("请求的商品id",model.getProductId());
                    new ProductDetailTask(context,model.getProductId()).request();
                }
                Intent intent = new Intent(context,ShowRewardListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("RewardModel",model);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
        }
    }
}
