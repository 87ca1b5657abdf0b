/*
 * Immutable outcome of a task: a success flag plus two message identifiers, one for a message and
 * one for a dialog.
 */
package com.ixvano.android.dpoint.service.task;

/**
 * タスク結果
 */
public class TaskResult {
    private final int mMessageId;
    private final int mDialogMessageId;
    private final boolean mResult;

    /**
     * コンストラクタ
     * @param messageId タスクメッセージ
     * @param result タスク結果状態
     */
    /*package*/ TaskResult(final boolean result, final int messageId, final int dialogMessageId) {
        mResult = result;
        mMessageId = messageId;
        mDialogMessageId = dialogMessageId;
    }

    public int getDialogMessageId() {
        return mDialogMessageId;
    }

    public int getMessageId() {
        return mMessageId;
    }

    public boolean getResult() {
        return mResult;
    }
}
