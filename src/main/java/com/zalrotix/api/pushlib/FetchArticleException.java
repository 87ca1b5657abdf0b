/*
 * Checked exception that fetchArticle's task reports when download or parsing fails.
 */
package com.zalrotix.api.pushlib;

public class FetchArticleException extends Exception {
    public FetchArticleException(String detailMessage) {
        super(detailMessage);
    }
}
