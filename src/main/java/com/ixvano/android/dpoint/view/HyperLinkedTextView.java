/*
 * Renders an HTML-like string as text with clickable links. buildText decodes &lt; and &gt;, turns
 * newlines into <br />, escapes each "<" that cannot start a tag, and parses the result as HTML.
 * setLinkedText and setLinkedTextWithAnimation then replace each URLSpan with one whose click
 * passes http-like URLs to the caller's LinkClickListener and opens other schemes with an
 * ACTION_VIEW intent. When maxLines or ellipsize can cut the text, a one-shot layout listener
 * turns link touch off if the laid-out text has more lines than allowed. The animation variant can
 * also send an analytics event for ad-permission-detail links and hide an AnimationBackgroundView
 * once the intent starts.
 */
package com.ixvano.android.dpoint.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.regex.Pattern;

import html.HtmlUtils;
import link.LinkParameter;
import app.util.AppLogger;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import transition.PermissionChecker;

/**
 * Webページと同じリンクが張られたTextView
 */
public class HyperLinkedTextView extends IncreaseFontSizeTextView {

    /**
     * Instantiates a new Hyper Linked TextView.
     *
     * @param context 　the context.
     * @param attrs   　the attrs.
     */
    public HyperLinkedTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The last text built by the setters. setLinkedText's layout listener compares it by identity
     * to ignore a layout pass that belongs to a newer text.
     */
    public CharSequence displayText;

    /**
     * 本文をHTMLとしてパースする.
     *
     * @param text 本文
     * @return HTMLとしてパースした本文
     */
    protected CharSequence buildText(String text) {
        // Unescaping must come first. "&lt;a href=...&gt;" becomes a real tag, while "&lt;3"
        // becomes "<3" and is escaped back to "&lt;3". Newlines become <br /> because HTML parsing
        // collapses them.
        text = escapeLooseLessThan(unescapeHtml(text));
        return HtmlUtils.fromHtml(text);
    }

    /**
     * 無効なHTMLタグ前の&lt;をエスケープする.
     *
     * @param text HTML text
     * @return 修正後のHTML text
     */
    private String escapeLooseLessThan(final String text) {
        // The lookahead keeps the next character. "a < b" becomes "a &lt; b", "<b>" is untouched,
        // and a "<" at the very end is not matched.
        final Pattern p = Pattern.compile("<(?=[^a-zA-Z!\\\\/])"); // <の直後が a-z, A-Z, !, /, \ のいずれでもないものにマッチ
        return p.matcher(text).replaceAll("&lt;");
    }

    /**
     * &amp;gt; と &amp;lt; を元の文字に戻し、改行コードを'&lt;br /&gt;' に変換する.
     *
     * @param text 変換する文字列
     * @return 変換後の文字列
     */
    private String unescapeHtml(final String text) {
        String texta = text;
        // Only &gt; and &lt; are decoded here, and the other entities are left for the HTML parse.
        // For example, "&lt;b&gt;x\ny" becomes "<b>x<br />y".
        texta = texta.replaceAll("&gt;", ">");
        texta = texta.replaceAll("&lt;", "<");
        texta = texta.replaceAll("\n", "<br />");
        return texta;
    }

    /**
     * 広告権限詳細ボタンアナリティクス送信処理
     *
     * @param actionLabel クリックされたURL
     */
    private void sendAdPermissionAnalytics(String category,String actionLabel, @NonNull Context context){
        //アナリティクス
        if (category == null) return;
        // Stays null unless the URL resolves to AD_PERMISSION_DETAIL, so other links send no
        // event.
        AnalyticsInfo adPermissionDetailAnalyticsInfo = null;
        String clickUrl = actionLabel;
        // 広告権限詳細ボタンがクリックされたことによる遷移判定
        if (PermissionChecker.resolve(context, clickUrl, true, null) == PermissionChecker.AD_PERMISSION_DETAIL) {
            // 広告権限詳細ボタンがクリックされたことによる遷移
            adPermissionDetailAnalyticsInfo = buildAnalyticsInfo(category, AnalyticsScreen.AD_PERMISSION_DETAIL.getScreenName());
            // Sets the three link-URL custom dimensions to empty strings before the event is sent.
            DocomoApplication.getInstance().setCustomDimension(new CustomDimensionData(CustomDimensionKey.LINK_URL.getKey(), ""));
            DocomoApplication.getInstance().setCustomDimension(new CustomDimensionData(CustomDimensionKey.LINK_URL_PARAMETER.getKey(), ""));
            DocomoApplication.getInstance().setCustomDimension(new CustomDimensionData(CustomDimensionKey.LINK_URL_DOMAIN.getKey(), ""));
        }
        if (adPermissionDetailAnalyticsInfo != null) {
            DocomoApplication.getInstance().sendAnalytics(adPermissionDetailAnalyticsInfo);
        }
    }

    /**
     * HTMLリンクを設定する.
     *
     * @param text     本文
     */
    public void setLinkedText(final String text,LinkClickListener listener)
    {
        // This local shadows the field, and the layout listener captures it to check that no newer
        // text has been set.
        final CharSequence displayText = buildText(text); // 引数のタグ付き本文を表示する本文に変換する.
        this.displayText = displayText;
        final SpannableStringBuilder ssb = new SpannableStringBuilder(displayText);
        // The spans are collected into an array first, so replacing them inside the loop does not
        // change what is iterated.
        final URLSpan[] spans = ssb.getSpans(0, displayText.length(), URLSpan.class);
        for (final URLSpan span : spans) {
            // リンクのクリック処理を差し替え、http(s)のURLはリスナに渡す。
            final int start = ssb.getSpanStart(span);
            final int end = ssb.getSpanEnd(span);
            final URLSpan rep = new URLSpan(span.getURL()) {
                    @Override
                    public void onClick(final View widget) {
                        Uri uri =  Uri.parse(getURL());
                        String linkText = ssb.subSequence(start, end).toString();
                        // Any scheme beginning with "http" goes to the listener, so both "http"
                        // and "https" do. A URL with no scheme, such as "/path", has a null scheme
                        // and takes the intent branch.
                        if(uri.getScheme() != null && uri.getScheme().startsWith("http")){
                            listener.onLinkClick(getURL(), new LinkParameter(linkText));
                        }else{
                                Context context = widget.getContext();
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // NEW_TASK is needed because the widget's context may not be an
                                // Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Tags the intent with this app's package so a browser can reuse
                                // the same window for its links.
                                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    AppLogger.logException("dpoint", "failed to startActivity", e);
                                }

                        }
                    }
            };
            // Copying the original flags keeps the span's behavior at its edges. The new span is
            // added before the old one is removed.
            ssb.setSpan(rep, start, end, ssb.getSpanFlags(span));
            ssb.removeSpan(span);
        }
        setText(ssb);
        if (spans.length > 0) {
            // LinkMovementMethod lets the spans receive clicks. Without links, the method is
            // cleared so the view does not take touch events for text it no longer links.
            setMovementMethod(LinkMovementMethod.getInstance());
            // Only text that can be cut off needs the check, and it runs once, after the next
            // layout.
            if (getMaxLines() < Integer.MAX_VALUE || getEllipsize() != null) {
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 最大行数を超えて表示される場合はリンクのタッチを無効にする.
                        if (HyperLinkedTextView.this.displayText == displayText
                                && getLayout() != null && getLayout().getLineCount() > getMaxLines()) {
                            setMovementMethod(null);
                            setText(ssb);
                        }
                        // Removed after one pass, so later layouts never repeat the check.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            setMovementMethod(null);
        }
    }

    /**
     * HTMLリンクを設定する.
     *
     * @param text     本文
     */
    public void setLinkedTextWithAnimation(final String text,LinkClickListener listener, final AnimationBackgroundView animationView,boolean needSendEvent,String category)
    {
        final CharSequence displayText = buildText(text); // 引数のタグ付き本文を表示する本文に変換する.
        this.displayText = displayText;
        final SpannableStringBuilder ssb = new SpannableStringBuilder(displayText);
        final URLSpan[] spans = ssb.getSpans(0, displayText.length(), URLSpan.class);
        for (final URLSpan span : spans) {
            // リンクのクリック処理を差し替え、http(s)のURLはリスナに渡す。
            final int start = ssb.getSpanStart(span);
            final int end = ssb.getSpanEnd(span);
            final URLSpan rep = new URLSpan(span.getURL()) {
                @Override
                public void onClick(final View widget) {
                        Uri uri =  Uri.parse(getURL());
                        String linkText = ssb.subSequence(start, end).toString();
                        if(uri.getScheme() != null && uri.getScheme().startsWith("http")){
                            listener.onLinkClick(getURL(), new LinkParameter(linkText));
                        }else{
                                Context context = widget.getContext();
                                // With no context, the click does nothing, and no analytics event
                                // is sent.
                                if (context == null) return;
                                if(needSendEvent){
                                    // Analytics is sent before the launch, so it is recorded even
                                    // when no activity handles the intent.
                                    sendAdPermissionAnalytics(category,getURL(), context);
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                                try {
                                    context.startActivity(intent);
                                    if(null != animationView){
                                        // The animation view is hidden only after the activity
                                        // started without an exception.
                                        animationView.hideWithAnimation();
                                    }
                                } catch (ActivityNotFoundException e) {
                                    AppLogger.logException("dpoint", "failed to startActivity", e);
                                }

                        }
                }
            };
            ssb.setSpan(rep, start, end, ssb.getSpanFlags(span));
            ssb.removeSpan(span);
        }
        setText(ssb);
        if (spans.length > 0) {
            setMovementMethod(LinkMovementMethod.getInstance());
            if (getMaxLines() < Integer.MAX_VALUE || getEllipsize() != null) {
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 最大行数を超えて表示される場合はリンクのタッチを無効にする.
                        if (getLayout() != null && getLayout().getLineCount() > getMaxLines()) {
                            setMovementMethod(null);
                            setText(ssb);
                        }
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            setMovementMethod(null);
        }
    }


    /**
     * Builds a CLICK event with the given category and label.
     */
    private AnalyticsInfo buildAnalyticsInfo(final String category, final String label) {
        return new AnalyticsInfo(category, AnalyticsAction.CLICK.getAction(), label);
    }


}
