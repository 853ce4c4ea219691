/*
 * Displays a QR code for the string passed as "codemessage", along with its readable number and a
 * spoken readout. A leading "g" marks a group: the "g" is dropped from the shown number, and
 * groupType "2" picks the no-verification caption over the verification one. Any other string is
 * treated as a personal id. createImage encodes the full string, including the "g", into a 500x400
 * black-and-white bitmap. The MediaPlayer made in onCreate is shared with PlayVoice for every
 * readout and released in onDestroy.
 */
package com.yx.straightline.ui.msg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.voice.PlayVoice;

import java.io.File;
import java.util.Hashtable;

/**
 * 用户或群的二维码页面
 */
public class GenerateCode extends BaseActivity {
	private ImageView bt_delete;
	private ImageView iv_code;
	/**
	 * For example, "g123" is group 123 and "456" is personal id 456.
	 */
	private String codeMessage;
	private ImageView voice_button;
	private TextView show_message_name, show_message_code, tv_title, show_tv;
	private MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_dimensional_code);
		codeMessage = getIntent().getStringExtra("codemessage");
		initView();
		initData();
		createImage(iv_code, codeMessage);
		// The voice listener reads this field only at click time, so creating the player after
		// initData still sets it before any click.
		mediaPlayer = new MediaPlayer();
	}

	private void initView() {
		bt_delete = (ImageView) findViewById(R.id.cancle);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		voice_button = (ImageView) findViewById(R.id.voice_button);
		show_message_name = (TextView) findViewById(R.id.show_message_name);
		show_message_code = (TextView) findViewById(R.id.show_message_code);
		tv_title = (TextView) findViewById(R.id.tv_title);
		show_tv = (TextView) findViewById(R.id.show_tv);

	}

	private void initData() {
		// 点击取消，退出
		bt_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GenerateCode.this.finish();
			}
		});
		//判断传递过来的圆形号是否为空
		if (codeMessage != null && !codeMessage.equals("")) {
			//判断是否为群的二维码
			if (codeMessage.substring(0, 1).equals("g")) {
				tv_title.setText("群的二维码");
				show_message_name.setText("群号");
				show_message_code.setText(codeMessage.substring(1));
				if (getIntent().getStringExtra("groupType").equals("2")) {
					show_tv.setText("扫一扫加入推荐群-无需验证");
				} else {//专业群
					show_tv.setText("扫一扫加入专业群-需验证");
				}
			} else {
				tv_title.setText("我的二维码");
				show_message_name.setText("圆形号");
				show_message_code.setText(codeMessage);
				show_tv.setText("扫一扫加圆形好友");
			}
			//语音播放二维码
			voice_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each code gets its own voice file, such as voiceg123 for "g123", while the
					// spoken text leaves out the "g".
					String path = MainApplication.getInstance().VOICEFILEPATH+ File.separator+"voice"+ codeMessage;
					String str = "";
					if (codeMessage.substring(0, 1).equals("g")) {
						str = "群号为:" + codeMessage.substring(1);
					} else {
						str = "圆形号为:" + codeMessage;
					}
					PlayVoice.getInstance().PlayMsgVoice(GenerateCode.this, path, str, mediaPlayer);
				}
			});
		} else {
			// With no code, only the dialog appears: no voice listener is set, and createImage
			// returns without drawing.
			MyDialog.getInstance().resultRequestDialog(this, "提示", "添加失败，请重试");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
		bt_delete = null;
		iv_code = null;
		voice_button = null;
		show_message_name = null;
		show_message_code = null;
		tv_title = null;
		show_tv = null;
	}

	/**
	 * 创建图像
	 *
	 * @param resView 显示二维码的控件
	 * @param content 要编码的文本
	 */
	private void createImage(ImageView resView, String content) {
		try {
			int QR_WIDTH = 500; // 二维码编写的大小
			int QR_HEIGHT = 400;// 二维码编写的大小
			Log.i("GenerateCode", "要生成的文本：" + content);
			// 判断文本合法性
			if (content == null || "".equals(content) || content.length() < 1) {
				return;
			}
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// The UTF-8 hint lets non-ASCII content encode correctly.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

			QRCodeWriter writer = new QRCodeWriter();

			BitMatrix martix = writer.encode(content, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT, hst);

			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

			// Pixels are filled row by row at index y*500+x, so x=3, y=2 lands at 1003.
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (martix.get(x, y))
						pixels[y * QR_WIDTH + x] = Color.BLACK;
					else
						pixels[y * QR_WIDTH + x] = Color.WHITE;
				}
			}

			Bitmap bit = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,Bitmap.Config.ARGB_4444);
			bit.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			resView.setImageBitmap(bit);
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}
}
