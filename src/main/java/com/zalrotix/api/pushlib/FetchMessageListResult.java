/*
 * Pairs one page of articles with a total result count, as delivered to fetchMessageList's task;
 * the list is kept and returned without copying.
 */
package com.zalrotix.api.pushlib;

import java.util.List;

public class FetchMessageListResult {
    List<Article> articleList;
    int totalResults;

    public FetchMessageListResult(List<Article> articleList, int totalResults) {
        this.articleList = articleList;
        this.totalResults = totalResults;
    }

    public List<Article> getArticleList() {
        return articleList;
    }

    public int getTotalResults() {
        return totalResults;
    }
}
