// Stand-in for the camera scanner (a ZXing capture screen, cap.android.CaptureActivity): the camera is
// a device, so the customer's code is typed into an EditText and handed back as "codedContent".
package com.example.shunkapos.cap.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText code = new EditText(this);
        code.setId(android.R.id.edit);
        code.setHint("请输入付款码");
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("codedContent", code.getText().toString().trim()));
            finish();
        });
        root.addView(code);
        root.addView(ok);
        setContentView(root);
    }
}
