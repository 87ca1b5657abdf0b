package com.ixvano.android.marketingsdk.enumerate;

/**
 *  Define the processes executed when getting Stamp.
 * 
 */
 public enum StampGetType {
         // Stamp 情報一覧の取得   最初の１度のみ通信
         GET_STAMP_INFO(true),
         // 最新の Stamp 情報一覧の取得 強制通信
         FORCE_STAMP_INFO(false);

         private final boolean mIsRequestOnlyFirstTime;

         /**
          * The argument is stored unchanged as the first-time-only flag, so true means the request
          * is made only once.
          */
         StampGetType(boolean forceRequest) {
             mIsRequestOnlyFirstTime = forceRequest;
         }

         public boolean isRequestOnlyFirstTime() {
             return  mIsRequestOnlyFirstTime;
         }
     }
