package com.ixvano.android.dpoint.viewmodel;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ixvano.android.dpoint.enumerate.ErrorType;
import com.ixvano.android.dpoint.json.model.CouponJsonModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dao.CouponFavoriteQuery;
import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.CouponDao;

/**
 * Loads a downloaded coupon for the coupon detail screen, in the background. The error data is
 * null once the coupon is loaded, {@link ErrorType#NOT_FOUND} when there is no such coupon (or no
 * coupons are stored).
 */
public class CouponInfoViewModel extends AndroidViewModel {

    /** Makes the view model for one coupon id. */
    public static class Factory implements ViewModelProvider.Factory {
        private final Application application;
        private final String couponId;

        /**
         * @param application the application
         * @param couponId    the coupon, or null
         */
        public Factory(final Application application, final String couponId) {
            this.application = application;
            this.couponId = couponId;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull final Class<T> modelClass) {
            return (T) new CouponInfoViewModel(application, couponId);
        }
    }

    private final MutableLiveData<ErrorType> errorType = new MutableLiveData<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile CouponJsonModel.Coupon coupon;
    private volatile Integer entryStatus;

    CouponInfoViewModel(final Application application, final String couponId) {
        super(application);
        executor.execute(() -> load(couponId));
    }

    /**
     * @return the load result: null when the coupon is loaded, else the error
     */
    public LiveData<ErrorType> getErrorType() {
        return errorType;
    }

    /**
     * @return the loaded coupon, null until it is loaded
     */
    public CouponJsonModel.Coupon getCoupon() {
        return coupon;
    }

    /**
     * @return the point-back entry status of the coupon, or null
     */
    public Integer getEntryStatus() {
        return entryStatus;
    }

    private void load(final String couponId) {
        if (couponId == null) {
            errorType.postValue(ErrorType.NOT_FOUND);
            return;
        }
        final CouponJsonModel model = DatabaseExecutor.query(getApplication(), new DatabaseExecutor.DatabaseCallback<CouponJsonModel>() {
            @Override
            public CouponJsonModel process(final SQLiteDatabase db) {
                entryStatus = new CouponFavoriteQuery().getEntryStatus(db, couponId);
                return new CouponDao().load(db);
            }
        });
        if (model == null || model.getCouponList() == null) {
            errorType.postValue(ErrorType.NOT_FOUND);
            return;
        }
        for (final CouponJsonModel.CouponList item : model.getCouponList()) {
            final CouponJsonModel.Coupon candidate = item != null ? item.getCoupon() : null;
            if (candidate != null && candidate.getCouponBaseInfo() != null
                    && couponId.equals(candidate.getCouponBaseInfo().getCouponId())) {
                coupon = candidate;
                errorType.postValue(null);
                return;
            }
        }
        errorType.postValue(ErrorType.NOT_FOUND);
    }

    @Override
    protected void onCleared() {
        executor.shutdownNow();
    }
}
