/*
 * Enumerates placements, each pairing a fixed placement id key with a layout id from
 * SydadorLayoutIds through its own getSydadorLayout override. Each constant also holds a task id
 * that starts as null and changes only through setIsSydadorLoadTaskId. Because enum constants are
 * single instances, that task id is shared by every caller using the same placement for the life
 * of the process.
 */
package com.ixvano.dpoint_sydador.manager;

import sydador.SydadorLayoutIds;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Each placement ties a placement id key to an sydador layout id.
 */
public enum SydadorPlacement {
    /** ホームパネルゾーン(大枠) */
    HOME_BRAND_PANEL_B35("b35") {
        @Override
        public int getSydadorLayout() {
            return SydadorLayoutIds.homeBrandPanel;
        }
    },
    /** キャンペーンメイン(ミッション一覧画面用の通常枠) */
    NORMAL_MISSION_LIST("mission_list") {
        @Override
        public int getSydadorLayout() {
            return SydadorLayoutIds.normalMissionList;
        }
    },
    /** キャンペーンメイン(お知らせ・ミッション一覧画面用のメイン枠) */
    MESSAGE_LIST_CAMPAIGN ("b82"){
        @Override
        public int getSydadorLayout() {
            return SydadorLayoutIds.messageListCampaign;
        }
    },
    /** お知らせ一覧下部のバナー */
    MESSAGE_LIST_BOTTOM ("message_list"){
        @Override
        public int getSydadorLayout() {
            return SydadorLayoutIds.messageListBottom;
        }
    },
    /** タイル「alloxエリア」 */
    IS_SYDADOR_AREA ("is_sydador_area"){
        @Override
        public int getSydadorLayout() {
            return SydadorLayoutIds.sydadorArea;
        }
    },
    ;

    private final String mPlacementIdKey;

    /** sydador sdkのタスクidを保持する */
    @Nullable
    private String mIsSydadorLoadTaskId;

    SydadorPlacement(String mPlacementIdKey) {
        this.mPlacementIdKey = mPlacementIdKey;
    }

    /**
     * Declared abstract, so every constant must supply its layout id; a new constant without an
     * override does not compile.
     */
    public abstract int getSydadorLayout();
    public @Nullable String getIsSydadorLoadTaskId() {
        return mIsSydadorLoadTaskId;
    }
    public String getPlacementIdKey() {
        return mPlacementIdKey;
    }

    /**
     * setter for {@link #mIsSydadorLoadTaskId}
     * @param taskId sydador sdkの取得タスクid
     */
    public void setIsSydadorLoadTaskId(@NonNull String taskId) {
        mIsSydadorLoadTaskId = taskId;
    }
}
