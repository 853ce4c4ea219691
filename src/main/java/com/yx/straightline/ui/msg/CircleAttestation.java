/*
 * Shows a fixed enterprise certification page by placing nine hard-coded strings into nine
 * TextViews from the ciecle_attestation layout, each with its own colour. The first line is black,
 * and the section headings in tv2, tv4 and tv8 are dark grey. The body text in tv3, tv5, tv7 and
 * tv9 is a lighter grey, and tv6 is blue. Nothing is read from the intent or loaded elsewhere; the
 * back bar finishes the activity, and onDestroy drops the view references.
 */
package com.yx.straightline.ui.msg;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

/**
 * 类作用：企业认证
 */
public class CircleAttestation extends BaseActivity {
    /**
     * 标题
     **/
    private LinearLayout ll_title_back;
    private TextView tv_title;
    /**
     * 企业详情
     **/
    private TextView attestation_tv1, attestation_tv2, attestation_tv3, attestation_tv4, attestation_tv5, attestation_tv6, attestation_tv7, attestation_tv8, attestation_tv9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to contain ll_title_back, tv_title and attestation_tv1 through
        // attestation_tv9; otherwise findViewById returns null and the next call on that view
        // throws.
        setContentView(R.layout.ciecle_attestation);

        // The strings are local to onCreate; an embedded newline splits a value and the next label
        // across lines inside one TextView, so str5 shows the company name and then the
        // registration-number label beneath it.
        String attestation_str1 = "示例企业认证说明";
        String attestation_str2 = "1.示例认证说明";
        String attestation_str3 = "公众号主体依法享有本公众号所产生的权利和收益，也对本公众号的所有行为承担全部责任。公众号认证信息来源于公众号主体向示例提交的主体信息、资质文件等，并由公众号主体确保其真实、合法，示例已进行合理、谨慎的甄别与书面核实。";
        String attestation_str4 = "2.企业全称";
        String attestation_str5 = "示例企业\n工商执照注册号";
        String attestation_str6 = "000000000000000";
        String attestation_str7 = "经营范围(一般经营范围)\n计算机软硬件技术开发、技术转让、技术咨询、技术服务；网络游戏开发；网页设计；电子商务平台的开发；电子产品、医疗器械、健身器材的设计、研发及其相关技术咨询服务；商务信息咨询；投资管理咨询；自营或代理货物和技术的进出口，但国家限制经营或禁止进出口的货物和技术除外。（依法须经批准的项目，经相关部门批准后方可开展经营活动）";
        String attestation_str8 = "企业类型";
        String attestation_str9 = "有限责任公司\n企业成立日期\n2015年03月05日\n企业营业期限\n2065年03月04日";

        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleAttestation.this.finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("示例");

        // Each view is looked up, then given its colour and text; setText and setTextColor are
        // independent, so their order varies between views without effect.
        attestation_tv1 = (TextView) findViewById(R.id.attestation_tv1);
        attestation_tv1.setText(attestation_str1);
        // Color.parseColor takes "#RRGGBB", so "#000000" is opaque black; a malformed string would
        // throw IllegalArgumentException here during onCreate.
        attestation_tv1.setTextColor(Color.parseColor("#000000"));
        attestation_tv2 = (TextView) findViewById(R.id.attestation_tv2);
        attestation_tv2.setTextColor(Color.parseColor("#3c3c3c"));
        attestation_tv2.setText(attestation_str2);
        attestation_tv3 = (TextView) findViewById(R.id.attestation_tv3);
        attestation_tv3.setTextColor(Color.parseColor("#7b7e8d"));
        attestation_tv3.setText(attestation_str3);
        attestation_tv4 = (TextView) findViewById(R.id.attestation_tv4);
        attestation_tv4.setTextColor(Color.parseColor("#3c3c3c"));
        attestation_tv4.setText(attestation_str4);
        attestation_tv5 = (TextView) findViewById(R.id.attestation_tv5);
        attestation_tv5.setTextColor(Color.parseColor("#7b7e8d"));
        attestation_tv5.setText(attestation_str5);
        attestation_tv6 = (TextView) findViewById(R.id.attestation_tv6);
        // The registration number is the only value shown in blue, "#0000ff", which sets it apart
        // from the grey body text.
        attestation_tv6.setTextColor(Color.parseColor("#0000ff"));
        attestation_tv6.setText(attestation_str6);
        attestation_tv7 = (TextView) findViewById(R.id.attestation_tv7);
        attestation_tv7.setTextColor(Color.parseColor("#7b7e8d"));
        attestation_tv7.setText(attestation_str7);
        attestation_tv8 = (TextView) findViewById(R.id.attestation_tv8);
        attestation_tv8.setTextColor(Color.parseColor("#3c3c3c"));
        attestation_tv8.setText(attestation_str8);
        attestation_tv9 = (TextView) findViewById(R.id.attestation_tv9);
        attestation_tv9.setTextColor(Color.parseColor("#7b7e8d"));
        attestation_tv9.setText(attestation_str9);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The references are released after super.onDestroy; nothing reads them after this point.
        ll_title_back = null;
        tv_title = null;

        attestation_tv1 = null;
        attestation_tv2 = null;
        attestation_tv3 = null;
        attestation_tv4 = null;
        attestation_tv5 = null;
        attestation_tv6 = null;
        attestation_tv7 = null;
        attestation_tv8 = null;
        attestation_tv9 = null;
    }

}
