/*
 * Shows a photo whose file path arrives in the "takePhonePath" extra and lets the user save a copy
 * of it. showPicture reads the file's rotation through FileUtil and loads the image through
 * BitmapUtil.compressWithDimen with that degree, keeping the result in resultBitmap. The button
 * writes that bitmap as a PNG named after the current millisecond under MainApplication's
 * IMAGEFILEPATH. It then decodes the written file and shows it in place of the preview.
 */
package com.yx.straightline.ui.msg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.BitmapUtil;
import com.yx.straightline.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PreviewTakePhoto extends BaseActivity implements View.OnClickListener {
    private String path = "";

    private LinearLayout ll_title_back;
    private TextView tv_title;
    private ImageView imageView;
    private Button button;
    /**
     * Set once by showPicture and used as the source for every save.
     */
    private Bitmap resultBitmap;

    private String Tag = "PreviewTakePhoto";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_take_photo);

        path = getIntent().getStringExtra("takePhonePath");
        EvvoVio.circleLog(Tag, path);
        initView();
        initData();
        showPicture();
    }

    private void initView() {
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        imageView = (ImageView) findViewById(R.id.imageView);
        button = (Button) findViewById(R.id.button);
    }

    private void initData() {
        ll_title_back.setOnClickListener(this);
        tv_title.setText("图片预览");
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_back:
                finish();
                break;

            case R.id.button:
                // A millisecond timestamp names each save, so saves made in different milliseconds
                // never overwrite each other.
                long time = System.currentTimeMillis();
                String filename = String.valueOf(time) + ".png";
                // 保存图片
                int qurt = 20;
                saveImage(resultBitmap, filename, qurt);

                // 显示到图片
                Bitmap resultBitmap = BitmapFactory.decodeFile(MainApplication.getInstance().IMAGEFILEPATH + File.separator + filename);
                imageView.setImageBitmap(resultBitmap);
                break;
            default:
                break;
        }
    }

    private void showPicture() {
        // The rotation read from the file is handed to compressWithDimen together with the path.
        int degree = FileUtil.readPictureDegree(path);

        resultBitmap = BitmapUtil.compressWithDimen(path, degree);

        imageView.setImageBitmap(resultBitmap);
    }

    /**
     * Encodes the bitmap into an in-memory buffer first and then writes the whole buffer to the
     * target file. Any exception, such as a null bitmap or a missing IMAGEFILEPATH directory, is
     * caught and returns false.
     */
    private boolean saveImage(final Bitmap resultBitmap, String filename, int quality) {
        ByteArrayOutputStream buffer = null;
        boolean result;

        try {
            buffer = new ByteArrayOutputStream();

            resultBitmap.compress(Bitmap.CompressFormat.PNG, quality, buffer);
            // The size is logged in whole KiB using integer division, so 150000 bytes logs as 146.
            EvvoVio.circleLog(Tag, "图片大小压缩前：" + buffer.toByteArray().length / 1024);
            FileOutputStream output = new FileOutputStream(MainApplication.getInstance().IMAGEFILEPATH + File.separator + filename);
            try {
                buffer.writeTo(output);
            } finally {
                output.close();
            }

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                    buffer.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

}
