/*
 * Handles the result of an advice submission on the handler's thread. Messages 0 and 1 both close
 * advice's progress dialog first. Message 0 then shows the failure reason, and message 1 confirms
 * success and saves a local copy of the entity.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privatra.entity.AdviceEntity;
import com.privatra.sqlite.BookDatabase;

class AdviceHandler extends Handler {
    final Advice advice;

    AdviceHandler(Advice advice) {
        this.advice = advice;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            advice.progressDialog.dismiss();
            // For a failure, msg.obj must still be an AdviceEntity, and its adviceContent is shown
            // as the reason.
            final String err = ((AdviceEntity) msg.obj).adviceContent;
            Toast.makeText(advice.context, "提交失败，原因：" + err + ", 请重试！",
                Toast.LENGTH_SHORT).show();
            break;
        case 1:
            advice.progressDialog.dismiss();
            Toast.makeText(advice.context, "提交成功，客服人员会尽快跟您联系！",
                Toast.LENGTH_SHORT).show();

            // 本地也保存一份
            BookDatabase.getInstance(advice.context).saveAdvice((AdviceEntity) msg.obj);
            break;
        }
    }
}
