/*
 * Immutable description of a page of points: ID, file size in bytes, checksum and point type, with
 * equality and hashing based on the ID only.
 */
package com.zalrotix.api.group;

/**
 * ポイントが存在するページの情報を表すクラス
 */
public final class Page {
    private final String id;
    private final int fileSizeInByte;
    private final String checkSum;
    private final PointType pointType;

    /**
     * インスタンスを生成する
     *
     * @param id             ID
     * @param fileSizeInByte ファイルサイズ（バイト）
     * @param checkSum       チェックサム
     * @param pointType      ポイント種別
     */
    public Page(String id, int fileSizeInByte, String checkSum, PointType pointType) {
        this.id = id;
        this.fileSizeInByte = fileSizeInByte;
        this.checkSum = checkSum;
        this.pointType = pointType;
    }

    /**
     * ページのIDを取得する
     *
     * @return ページのID
     */
    public String getId() {
        return this.id;
    }

    /**
     * ページのファイルサイズを取得する（Byte単位）
     *
     * @return ファイルサイズ（バイト単位）
     */
    public int getFileSizeInByte() {
        return this.fileSizeInByte;
    }

    /**
     * ページのチェックサムを取得する
     *
     * @return チェックサム
     */
    public String getCheckSum() {
        return this.checkSum;
    }

    /**
     * ページのポイント種別を取得する
     *
     * @return ポイント種別
     */
    public PointType getPointType() {
        return this.pointType;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Page pageInfo = (Page) o;

        // Size, checksum and point type are ignored, so pages sharing an ID are interchangeable as
        // set or map keys, and a HashSet of pages keeps just one of them. Null IDs match each
        // other.
        return this.id != null ? this.id.equals(pageInfo.id) : pageInfo.id == null;

    }

    @Override
    public int hashCode() {
        // Hashes the ID alone to stay consistent with equals; a null ID hashes to 0.
        return this.id != null ? this.id.hashCode() : 0;
    }
}
