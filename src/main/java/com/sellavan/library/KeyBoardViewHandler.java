/*
 * Handler that drives key input for a KeyBoardView: a single-click message runs the key action
 * once, while a long-press message runs it and then reposts itself with a delay that shrinks by
 * one millisecond on each round until it reaches zero.
 */
package com.sellavan.library;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the key action of a {@link KeyBoardView} once, or again and again with a shrinking delay.
 */
@SuppressLint("HandlerLeak")
public final class KeyBoardViewHandler extends Handler {
    final KeyBoardView keyBoardView;

    KeyBoardViewHandler(@NotNull KeyBoardView keyBoardView) {
        this.keyBoardView = keyBoardView;
    }

    @Override
    public void handleMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        final int what = msg.what;
        if (what == KeyBoardView.getSingleClickWhat(keyBoardView)) {
            KeyBoardView.performKeyAction(keyBoardView);
        } else if (what == KeyBoardView.getLongPressWhat(keyBoardView)) {
            KeyBoardView.performKeyAction(keyBoardView);
            // An arg1 of -1 marks the first repeat, and it is replaced by the view's initial
            // repeat delay.
            if (msg.arg1 == -1) {
                msg.arg1 = KeyBoardView.getInitialRepeatDelay(keyBoardView);
            }
            int delay = 0;
            // Example: an initial delay of 3 gives reposts after 2, 1, 0, 0 ms and so on. At zero
            // the action repeats with no delay, and this handler never ends the loop by itself.
            if (msg.arg1 > 0) {
                delay = --msg.arg1;
            }
            Message nextMessage = obtainMessage();
            nextMessage.what = KeyBoardView.getLongPressWhat(keyBoardView);
            nextMessage.arg1 = delay;
            sendMessageDelayed(nextMessage, delay);
        }
    }
}
