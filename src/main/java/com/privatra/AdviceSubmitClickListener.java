/*
 * Validates the feedback form and asks for confirmation before anything is sent. onClick copies
 * each field into Advice's adviceContent and contactWay, and stops with a toast at the first empty
 * one, so the content is always checked before the contact. The copied values stay on Advice even
 * if the dialog is cancelled.
 */
package com.privatra;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

class AdviceSubmitClickListener implements View.OnClickListener {

    final Advice advice;

    AdviceSubmitClickListener(Advice advice) {
        this.advice = advice;
    }

    /**
     * Checks the feedback text and contact before asking for confirmation. Submission happens only
     * in advice.submitListener, on the positive button.
     */
    public void onClick(View v) {
        // 提交反馈
        advice.adviceContent = advice.contentView.getText().toString();
        // The text is not trimmed, so input made only of spaces passes this check.
        if (advice.adviceContent == null || advice.adviceContent.length() == 0) {
            Toast.makeText(advice.context, "请输入反馈内容",
                Toast.LENGTH_SHORT).show();
            return;
        }
        // The contact is read only after the content has passed its check. An empty content
        // therefore leaves contactWay holding the value from any earlier tap.
        advice.contactWay = advice.contactView.getText().toString();
        if (advice.contactWay == null || advice.contactWay.length() == 0) {
            Toast.makeText(advice.context, "请输入联系方式",
                Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
            advice.context);
        dialogBuilder.setMessage("确定提交反馈吗？");
        dialogBuilder.setTitle("提示：");
        dialogBuilder.setPositiveButton("提交", advice.submitListener);
        // With a null listener, the cancel button just closes the dialog.
        dialogBuilder.setNegativeButton("取消", null);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }
}
