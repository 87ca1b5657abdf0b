/*
 * Immutable pairing of a mesh ID with its area, where identity is the ID alone.
 */
package com.zalrotix.api.group;

/**
 * メッシュを表すクラス
 */
public final class Mesh {

    private final String id;
    private final Range range;

    /**
     * インスタンスを生成する
     *
     * @param id    ID
     * @param range 領域
     */
    public Mesh(String id, Range range) {
        this.id = id;
        this.range = range;
    }

    /**
     * メッシュのIDを取得する
     *
     * @return メッシュのID
     */
    public String getId() {
        return this.id;
    }

    /**
     * 領域を取得する
     *
     * @return 領域
     */
    public Range getRange() {
        return this.range;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Mesh mesh = (Mesh) o;

        // Only the ID decides equality, so two meshes with the same ID but different ranges are
        // equal and collapse to one key in a HashMap; two null IDs count as equal.
        return this.id != null ? this.id.equals(mesh.id) : mesh.id == null;

    }

    @Override
    public int hashCode() {
        return this.id != null ? this.id.hashCode() : 0;
    }
}
