/*
 * Text view that renders an HTML-like string with clickable links. setHyperLinkText unescapes
 * angle brackets, turns newlines into line breaks and parses the result as HTML. It then swaps
 * every URL span for one whose click either hands http-style links to the caller's listener or
 * opens other URIs with an ACTION_VIEW intent. When the view limits its lines or ellipsizes, a
 * one-time layout check drops link handling if the text overflows.
 */
package com.ixvano.android.dpointsdk.view;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.AppLogger;

/**
 * hrefリンクや改行をリンクやHTMLの改行として表示処理するTextView
 */
public class SdkHyperLinkedTextView extends AppCompatTextView {
    public SdkHyperLinkedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * HTML文字列となる項目をパースして {@link Spanned} オブジェクトを生成する
     * @param value パース対象の文字列
     * @return 生成した {@link Spanned} オブジェクト
     */
    @TargetApi(Build.VERSION_CODES.N)
    private CharSequence toSpanned(String value) {
        // FROM_HTML_MODE_LEGACY on N and later matches the behaviour of the single-argument parse
        // used below N.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(value);
        }
    }

    /**
     * エスケープされたタグを戻し、改行をhtml改行に置換する
     * 
     * @param value タグを含む文字列
     * @return 置換後の文字列
     */
    private String convertNewlines(String value) {
        // Unescaping runs before parsing, so "&lt;a href=...&gt;" becomes a real link tag. Each
        // newline becomes <br /> because the HTML parser otherwise treats it as plain whitespace.
        return value
                .replaceAll("&gt;", ">")
                .replaceAll("&lt;", "<")
                .replaceAll("\n", "<br />");
    }

    /**
     * 指定の文字列にリンクを設定して表示する
     * @param html ハイパーリンク用のhrefタグ等の付いたテキスト(HTML形式)
     * @param listener ハイパーリンク達を踏んだ時のリスナー
     */
    public void setHyperLinkText(@NonNull String html, @NonNull final LinkClickListener listener) {
        html = convertNewlines(html);
        final CharSequence sequence = toSpanned(html);
        final SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
        URLSpan[] currentSpans = builder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : currentSpans) {
            // start and end are captured now and reused at click time to read the link's visible
            // text.
            final int start = builder.getSpanStart(span);
            final int end = builder.getSpanEnd(span);
            builder.setSpan(new URLSpan(span.getURL()) {
                @Override public void onClick(final View view) {
                    final String text = builder.subSequence(start, end).toString();
                    final Uri uri = Uri.parse(getURL());

                    // Any scheme beginning with "http", including https, goes to the listener. A
                    // URI with no scheme or any other scheme, such as mailto, is opened by the
                    // system instead.
                    if (uri.getScheme() != null && uri.getScheme().startsWith("http")) {
                        listener.onLinkClicked(getURL(), text);
                    } else {
                        Context context = view.getContext();
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK lets startActivity work even when the view's context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                        // 遷移先のActivityが見つからない場合はログを出力する
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            AppLogger.logError("dpoint", "failed to startActivity", e);
                        }
                    }
                }
            }, start, end, builder.getSpanFlags(span));
            // The original span is removed after its replacement is set, so each link range ends
            // up with exactly one URL span.
            builder.removeSpan(span);
        }

        setText(builder);
        if (currentSpans.length > 0) {
            // LinkMovementMethod is what delivers taps to the spans' onClick.
            setMovementMethod(LinkMovementMethod.getInstance());
            if (getMaxLines() < Integer.MAX_VALUE || getEllipsize() != null) {
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        // If the laid-out text has more lines than allowed, the movement method is
                        // cleared and the text is set again, so the truncated text is displayed
                        // without link tapping. The listener removes itself so this check runs
                        // only once.
                        if (getLayout() != null && getLayout().getLineCount() > getMaxLines()) {
                            setMovementMethod(null);
                            setText(builder);
                        }
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            // Cleared so a movement method left over from an earlier link text does not remain.
            setMovementMethod(null);
        }
    }
}
