package com.zalrotix.api.internal.http;

/**
 * The "entry" list of a server answer: each entry holds encoded content, inline or at a URL.
 */
public final class EntryList {

    private EntryList() {
    }

    /**
     * One entry.
     */
    public static class Entry {
        /** The encoded content. */
        public String content;
        /** The content's MD5 checksum. */
        public String md5;

        public Entry(String content, String md5) {
            this.content = content;
            this.md5 = md5;
        }
    }
}
