/*
 * Links the app to an external ID manager app: it checks that the app is installed and signed with
 * one of the listed certificate digests, binds to its AIDL service to compare protocol versions or
 * request an update, launches its activities, and rewrites URLs passed to and from its browser
 * auth activity. Each service call follows one sequence: clear the one-slot queue, null mService,
 * bind, block up to TIME_OUT for onServiceConnected to put a token in the queue, call the service,
 * then unbind. createScheme and createLoadUrl are paired through a session id kept in shared
 * preferences: createScheme stores a fresh UUID and sends it as an extra, and createLoadUrl
 * accepts only an intent whose extra matches the stored value. Android delivers ServiceConnection
 * callbacks on the main thread, so calling the blocking methods there lets each wait run to its
 * timeout.
 */
package com.ixvano.android.openidsdk.auth;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppLogger;
import com.ixvano.android.idmanager.IDimServiceAppCallbacks;
import com.ixvano.android.idmanager.IDimServiceAppService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class DocomoIdBridge {
    /**
     * Result codes of existIdManagerWithSign; INSTALLED is also the starting value there.
     */
    public static final int NOT_INSTALLED = 1;
    public static final int INSTALLED = 0;
    public static final int INVALID_SIGNATURE = 2;

    private static final String EMPTY_STRING = "";
    private static final String QUESTION = "?";
    private static final String AMPERSAND = "&";
    private static final String EQUAL = "=";
    /**
     * URLEncoder turns a space into '+', and encodeUrl then swaps that '+' for this sequence, so
     * spaces end up as %20.
     */
    private static final String CHAR_PLUS_ENCODED = "%20";
    private static final String CHAR_MINUS = "-";
    private static final String CHAR_MINUS_ENCODED = "%2D";
    private static final String CHAR_DOT_ENCODED = "%2E";
    private static final String CHAR_ASTERISK_ENCODED = "%2A";
    private static final String CHAR_UNDERSCORE_ENCODED = "%5F";
    private static final String CHAR_PLUS = "+";
    private static final String CHAR_ASTERISK = "*";
    private static final String CHAR_UNDERSCORE = "_";
    private static final String DOT = ".";
    /**
     * Regex for split: a bare "." matches every character, so "1.2".split(".") gives an empty
     * array, while this escaped form gives ["1", "2"].
     */
    private static final String PROTOCOL_DOT = "\\.";
    private static final String PACKAGE_NAME_ID_MANAGER = "com.ixvano.android.idmanager";
    private static final String CLASS_ID_MANAGER = "com.ixvano.android.idmanager.DimServiceAppService";
    private static final String CLASS_NAME_ID_MANAGER = "com.ixvano.android.idmanager.activity.DocomoIdBrowserAuthActivity";
    private static final String PREFERENCE_NAME = "url_scheme";
    private static final String EXTRA_SESSION_ID = "sessionId";
    private static final String DOCOMO_ID_TOP_ACTIVITY = "com.ixvano.android.idmanager.activity.DocomoIdTopActivity";
    private static final String QUERY_PARAMETER_KEY_DATA = "data";
    private static final String QUERY_PARAMETER_KEY_URL = "url";
    private static final String ENCODE_UTF_8 = "UTF-8";
    private static final int REQUEST_MINIMUM_MAJOR_VERSION = 1;
    private static final int REQUEST_MINIMUM_MINOR_VERSION = 2;
    /**
     * Milliseconds per wait; checkDocomoIdManagerProtocolVersion can wait twice, up to 60 seconds
     * in all.
     */
    private static final int TIME_OUT =30000;
    private static final int APP_REQUEST_ID = 0;
    /**
     * Lowercase hex SHA-256 digests, 64 characters each, compared with the digest
     * existIdManagerWithSign computes over the ID manager's signers.
     */
    private static final String[] SIGN = {
            "cdcaa64bbda3b2adc4428f020fc2ba8b5521c11697d300a3641d2147235b92a6",
            "ba883fcaddfe7eb460403d5cb1b6ce1dfca4e91a3601464c8ab598a2f9a168fa",
            "b7679208e60545099f8b95ca0aa8e57cdb2df8277886d7998b643f101df95f84",
            "183ca68e27a2222fde2d463de7a16da3fcf1da808dfc42de1326c8f63f6194d3",
            "32d11f653567d12134eff62dd584d0201531acd2ff56ebe42a4f814bbbe8b4d9",
            "373725eda6c664b315d892faa35a26f38dd7e89d644775a1f7d4c96c51fbf60e"};

    private IDimServiceAppService mService;
    private long mVersionCode;
    private Context mContext;
    private String idAppliProtocolVersion;
    /**
     * Capacity one, used only as a wake-up signal: offer drops a token when one is already queued,
     * and each wait takes at most one.
     */
    private BlockingQueue<Object> que = new ArrayBlockingQueue<>(1);
    /**
     * checkResult and detailCode keep the last outcome of createUserAgent.
     */
    private CheckResult checkResult;
    private int detailCode=0;
    private static String sHashAlgorithm = "SHA-256";
    /**
     * With WAIT_TIME in milliseconds, SignatureToString can sleep up to 500 × 20 = 10,000 ms
     * before giving up.
     */
    public static final int MAX_RETRY_COUNT = 500;
    public static final int WAIT_TIME = 20;

    //Information call back from ID Module
    IDimServiceAppCallbacks callback = new IDimServiceAppCallbacks.Stub() {

        @Override
        public void onCompleteCheckService(int requestId, int result,
                                           String detail, String protocolVersion) throws RemoteException {
            AppLogger.debug("IDimServiceAppCallbacks#onCompleteCheckService ,result="+String.valueOf(result));
            // The version is stored before the token is offered, so the thread woken by que.poll
            // reads the new value.
            idAppliProtocolVersion = protocolVersion;
            AppLogger.debug("IDimServiceAppCallbacks#onCompleteCheckService ,protocolVersion="+idAppliProtocolVersion);
            que.offer(new Object());
        }

        @Override
        public void onCompleteRegistService(int requestId, int result)
                throws RemoteException {
        }

        @Override
        public void onCompleteIdentityVerification(int requestId, int result,
                                                   String loginUrl, String returnUrl,
                                                   String detail) throws RemoteException {
        }

        @Override
        public void onCompleteGetAuthToken(int requestId, int result,
                                           String detail, String authToken, String errorCode)
                throws RemoteException {
        }

        @Override
        public void onCompleteGetOneTimePassword(int requestId, int result,
                                                 String url, String optionJson, String detail)
                throws RemoteException {
        }

        @Override
        public void onCompleteGetIdStatus(int requestId, int result,
                                          String userToken, boolean registDocomoId, boolean docomoIdBlackList,
                                          boolean extendAuth) throws RemoteException {

        }
    };

    // connection to the ID manager service
    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            // mService is assigned before the token is offered, so the waiting thread sees a
            // non-null service once poll returns.
            mService = IDimServiceAppService.Stub.asInterface(service);
            que.offer(new Object());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // No token is offered on disconnect; a thread still waiting ends only by its timeout.
            mService = null;
        }
    };

    /**
     * constructor
     *
     * @param context context
     */
    public DocomoIdBridge(Context context) {
        mContext = context;
    }

    /**
     * Leaves mContext null, so it suits only calls that take their own context, such as
     * createUserAgent and the static methods, or that use no context.
     */
    public DocomoIdBridge() {
    }

    /**
     *  <p>
     *  API to check Protocol Version check between ID Mangement APP and AuthSDK
     *  If the ID Module version older than SDK, SDK will call ID module updateIdManger
     *  directly.
     *  </p>
     *  @param major major version
     *  @param minor minor version
     *  @param partner partner
     *  @return error code
     */
    public int checkDocomoIdManagerProtocolVersion(int major, int minor, String partner)
            throws RemoteException {
        // Codes returned below: 9001 not installed, 9031 bind error, timeout or interrupt, 9051
        // checkService returned -1, 9013 below version 1.2, 9012 or 9011 for a major mismatch,
        // 9032 non-numeric version, 0 on a major match.
        if (!existIdManager(mContext)) {
            return 9001;
        }
        Intent intent = new Intent();
        // Explicit component, so only the ID manager package's service class is bound.
        intent.setClassName(PACKAGE_NAME_ID_MANAGER, CLASS_ID_MANAGER);
        // Clearing drops a token left from an earlier call that would otherwise end the wait at
        // once, and nulling mService makes a timeout show up as a null service.
        que.clear();
        mService = null;
        try {
            mContext.bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            AppLogger.debug("bindService error");
            return 9031;
        }
        try {
            // The poll result is ignored; whether mService was set decides success.
            que.poll(TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            AppLogger.debug("interrupted");
            mContext.unbindService(serviceConnection);
            return 9031;
        }
        if (mService == null) {
            // No connection within TIME_OUT counts as a bind error.
            mContext.unbindService(serviceConnection);
            return 9031;
        }
        // Reset so that a version left from an earlier call cannot pass for this call's answer; a
        // null after the second wait means the callback did not arrive in time.
        idAppliProtocolVersion = null;
        // call checkService API
        int result;
        try {
            result = mService.checkService(APP_REQUEST_ID, partner, callback);
        } catch (RemoteException | RuntimeException e) {
            mContext.unbindService(serviceConnection);
            // Unbinds before rethrowing so a failed remote call does not leave the connection
            // open.
            throw e;
        }
        if (result == -1) {
            AppLogger.debug("rejected");
            mContext.unbindService(serviceConnection);
            return 9051;
        }
        // wait for the callback or the timeout
        try {
            que.poll(TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            AppLogger.debug("interrupted");
            mContext.unbindService(serviceConnection);
            return 9031;
        }
        // The service is released before parsing, and every later branch returns without using it.
        mContext.unbindService(serviceConnection);
        if (idAppliProtocolVersion == null) {
            return 9031;
        }
        // For example, "1.5" splits into ["1", "5"]; a leading zero as in "02" still parses to 2.
        String[] versionSplit = idAppliProtocolVersion.split(PROTOCOL_DOT);
        AppLogger.debug("idManagerProtocolVersion " + idAppliProtocolVersion);
        int majorResp;
        int minorResp;
        try {
            majorResp = Integer.parseInt(versionSplit[0]);
            // The ID manager must be at least version 1.2: "0.9" gives 9013 from the major check,
            // and "1.1" gives 9013 from the minor check.
            if (majorResp < REQUEST_MINIMUM_MAJOR_VERSION) {
                return 9013;
            } else if (majorResp == REQUEST_MINIMUM_MAJOR_VERSION) {
                minorResp = Integer.parseInt(versionSplit[1]);
                if (minorResp < REQUEST_MINIMUM_MINOR_VERSION) {
                    return 9013;
                }
            }
            // Only majors are compared with the caller's; the caller's minor is used just for the
            // update request. For example, with major 2, "2.0" gives 0, "3.0" gives 9012 and "1.4"
            // gives 9011.
            if (majorResp > major) {
                AppLogger.debug("App version older than IdManager(ver:" + major + ")");
                return 9012;
            } else if (majorResp < major) {
                AppLogger.debug("IdManager version older than App(ver:" + major + ")");
                try {
                    //update id manager
                    new DocomoIdBridge(mContext).updateDocomoIdManager(major, minor, partner);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return 9011;
            } else {
                return 0;
            }
        } catch (NumberFormatException e) {
            return 9032;
        }
    }

    /**
     * <p>
     * create url of login with scheme.
     * </p>
     *
     * @param intent Intent
     * @return load url with scheme
     */
    public String createLoadUrl(Intent intent) {
        // Returns an empty string for a null intent, missing data or a session mismatch, so
        // callers must check for empty rather than null.
        if (intent == null) {
            return EMPTY_STRING;
        }
        Uri data = intent.getData();
        if (data == null) {
            return EMPTY_STRING;
        }
        String sessionId = getSessionIdFromPreference(mContext);
        // The sessionId extra must exist and equal a non-empty stored id, which is the one the
        // last createScheme call saved in preferences.
        if (!intent.hasExtra(EXTRA_SESSION_ID)
                || TextUtils.isEmpty(sessionId)
                || !TextUtils.equals(intent.getStringExtra(EXTRA_SESSION_ID), sessionId)) {
            return EMPTY_STRING;
        }
        Set<String> names = data.getQueryParameterNames();
        String url = null;
        Map<String, String> query = new HashMap<>();
        for (String name : names) {
            if (QUERY_PARAMETER_KEY_URL.equals(name)) {
                url = data.getQueryParameter(name);
            } else {
                String param = data.getQueryParameter(name);
                query.put(name, param);
            }
        }
        return appendQueryToUrl(url, query);
    }

    /**
     * <p>
     * start the browser auth activity of the ID manager with the given url.
     * </p>
     *
     * @param url  url with scheme
     * @param partner partner
     * @return    true if the activity was started
     */
    public boolean createScheme(String url, String partner) {
        if (url == null) {
            return false;
        }
        // An empty result means a data value could not be encoded or the URL before '?' was empty.
        String idAppUrl = createUrlForIdApp(url, partner);
        if (EMPTY_STRING.equals(idAppUrl)) {
            return false;
        }
        Intent intent = null;
        try {
            // URI_INTENT_SCHEME lets the string carry intent fields, but the component set next
            // always replaces any target named in it.
            intent = Intent.parseUri(idAppUrl, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setClassName(PACKAGE_NAME_ID_MANAGER, CLASS_NAME_ID_MANAGER);
            // Insert Package Name in Intent. Use for id browser check
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
            // A new UUID per launch, saved with a synchronous commit before the activity starts,
            // so the id is stored before any answer can come back to createLoadUrl.
            String sessionId = UUID.randomUUID().toString();
            saveSessionIdToPreference(mContext, sessionId);
            intent.putExtra(EXTRA_SESSION_ID, sessionId);
            mContext.startActivity(intent);
            return true;
        } catch (URISyntaxException | ActivityNotFoundException ignored) {

        }
        return false;
    }

    /**
     * Get the version number of the Docomo ID operation app
     *
     * @param context context
     * @return version code
     */
    public static long getVersionCode(Context context) {
        // Stays 0 when the ID manager is not installed, which createUserAgent treats as below its
        // threshold.
        long versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = packageManager.getPackageInfo(PACKAGE_NAME_ID_MANAGER, PackageManager.PackageInfoFlags.of(0));
            } else {
                packageInfo = packageManager.getPackageInfo(PACKAGE_NAME_ID_MANAGER, 0);
            }
            // On API 28 and later the long version code, which also carries the major version
            // bits, is used; older releases only have the int field.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0L;
        }
        AppLogger.debug("VersionCode = " + versionCode);
        return versionCode;
    }

    /**
     * <p>
     * Set the listener for auth status events.
     * </p>
     * @param listener Event listener
     */
    public void setEventListener(EventListener listener) {
        // Stored in a static field of DocomoIdEventReceiver, so the last listener set through any
        // instance replaces earlier ones.
        DocomoIdEventReceiver.mEventListener = listener;
    }

    /**
     * <p>
     * Request the ID manager to update itself.
     * </p>
     *
     * @param major major
     * @param minor minor
     * @param data data
     */
    public void updateDocomoIdManager(int major, int minor, String data)
            throws RemoteException {
        // Returns silently when the ID manager is missing or the bind fails or times out; only a
        // RemoteException from the call itself reaches the caller.
        if (!existIdManager(mContext)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(PACKAGE_NAME_ID_MANAGER, CLASS_ID_MANAGER);
        que.clear();
        mService = null;
        try {
            mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            AppLogger.debug("bindService error");
            return;
        }
        try {
            que.poll(TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            AppLogger.debug("interrupted");
            mContext.unbindService(serviceConnection);
            return;
        }
        if (mService == null) {
            mContext.unbindService(serviceConnection);
            return;
        }
        //Protocol version string built from major and minor, each zero-padded to two digits
        String protocolVersion = String.format("%1$02d", major) + DOT + String.format("%1$02d", minor);
        AppLogger.debug("protocolVersion = " + protocolVersion);
        try {
            // For example, major 1 and minor 2 are sent as "01.02", and 123 stays "123" because
            // %02d only sets a minimum width; finally unbinds even when the remote call throws.
            mService.updateIdManager(protocolVersion, data);
        } finally {
            mContext.unbindService(serviceConnection);
        }
    }

    /**
     * <p>
     * Launch the top screen of the ID manager.
     * </p>
     */
    public void startDocomoIdManager() {
        if (!existIdManager(mContext)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(PACKAGE_NAME_ID_MANAGER, DOCOMO_ID_TOP_ACTIVITY);
        intent.setAction(Intent.ACTION_MAIN);
        // NEW_TASK is needed because mContext may not be an Activity, and Android refuses to start
        // an activity from such a context without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Existence manager determination
     * @param context The process context
     * @return result   true: ID manager installed, false: ID manager is not installed
     */
    public static boolean existIdManager(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Only whether a NameNotFoundException is thrown matters; the returned info and
                // its metadata are not used.
                packageManager.getApplicationInfo(PACKAGE_NAME_ID_MANAGER, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA));
            } else {
                packageManager.getApplicationInfo(PACKAGE_NAME_ID_MANAGER, PackageManager.GET_META_DATA);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Fingerprint and existence judgment
     * @param context The process context
     * @return result   returns 0: signature matches,   returns 1: ID manager is missing,
     * returns 2: signature does not match
     */
    public static int existIdManagerWithSign(Context context) {
        int result = 0;
        PackageInfo packageInfo = null;
        Signature[] signArray;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Signing certificates are requested from API 28 on and the older signatures field
                // before that, matching the two reading branches below.
                packageInfo = context.getPackageManager().getPackageInfo(PACKAGE_NAME_ID_MANAGER, PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo = context.getPackageManager().getPackageInfo(PACKAGE_NAME_ID_MANAGER, PackageManager.GET_SIGNING_CERTIFICATES);
            } else {
                packageInfo = context.getPackageManager().getPackageInfo(PACKAGE_NAME_ID_MANAGER, PackageManager.GET_SIGNATURES);
            }
            String hash = null;
            if(packageInfo == null) {
                AppLogger.debug("package info is empty");
                return INVALID_SIGNATURE;
            }
            // From API 28 the current APK signers are read from signingInfo; the older branch
            // reads packageInfo.signatures.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signArray = packageInfo.signingInfo.getApkContentsSigners();
                if(signArray == null) {
                    AppLogger.debug("signature is empty");
                    return INVALID_SIGNATURE;
                }
                if (signArray.length == 0) {
                    AppLogger.debug("The length of the signature is zero");
                    return INVALID_SIGNATURE;
                }
                // Hashes all signers together, so a package with several signers matches only when
                // the digest of their concatenation is listed.
                hash = SignatureToString(signArray);
                if (hash.isEmpty()) {
                    AppLogger.debug("return value is null");
                    return INVALID_SIGNATURE;
                }
                // SignatureToString emits uppercase hex while the list is compared in lowercase,
                // so both sides are lowercased.
                hash = hash.toLowerCase();
            } else {
                signArray = packageInfo.signatures;
                if(signArray == null) {
                    AppLogger.debug("signature is empty");
                    return INVALID_SIGNATURE;
                }
                if (signArray.length == 0) {
                    AppLogger.debug("The length of the signature is zero");
                    return INVALID_SIGNATURE;
                }
                hash = SignatureToString(signArray);
                if (hash == null) {
                    AppLogger.debug("return value is null");
                    return INVALID_SIGNATURE;
                }
                hash = hash.toLowerCase();
            }
            boolean isVerify = false;
            //the determination whether to match signature
            for (String sign : SIGN) {
                if (sign.toLowerCase().equals(hash)) {
                    isVerify = true;
                    break;
                }
            }
            if (isVerify) {
                AppLogger.debug("Succeeded");
            } else {
                AppLogger.debug("Signature is not found");
                result = INVALID_SIGNATURE;
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.debug("not installed");
            result = NOT_INSTALLED;
        } catch (NullPointerException e) {
            AppLogger.debug("not installed");
            result = NOT_INSTALLED;
        }
        return result;
    }

    /**
     * Development signature conversion processing
     *
     * @param arraySign ID manager signature
     * @return String   returns the hash string of the signature, or null on failure
     */
    public static String SignatureToString(Signature[] arraySign) {
        // Concatenates the bytes of every signature in array order, takes their SHA-256 digest and
        // returns it as 64 uppercase hex characters, or null when the array stays empty or hashing
        // fails.
        int retryCount = 0;
        try {
            while ((retryCount < MAX_RETRY_COUNT)) {

                // A null or empty array is retried up to MAX_RETRY_COUNT times, sleeping WAIT_TIME
                // between tries, before the null result.
                if (arraySign == null || arraySign.length == 0) {
                    //retry while the signature is not available
                    retryCount++;
                    try {
                        Thread.sleep(WAIT_TIME); //wait 20 ms before the next retry
                    } catch (InterruptedException ignored) {
                        AppLogger.debug("interrupted exception");
                    }
                    continue;
                }
                ByteArrayOutputStream temp = new ByteArrayOutputStream();
                for (Signature sign : arraySign) {
                    temp.write(sign.toByteArray());
                }
                byte[] writeArray = temp.toByteArray();
                MessageDigest md = MessageDigest.getInstance(sHashAlgorithm);
                writeArray = md.digest(writeArray);
                StringBuilder sb = new StringBuilder(64);
                for (byte hashByte : writeArray) {
                    // Formatter prints a negative byte as its unsigned value, so the byte -85
                    // becomes "AB" and every byte gives exactly two characters.
                    sb.append(String.format("%02X", hashByte));
                }
                AppLogger.debug("Succeeded to String");
                return sb.toString();
            }
            AppLogger.debug("Signature is null or Signature length is zero");
            return null;
        } catch (IOException e) {
            AppLogger.debug("IOException");
            return null;
        } catch (NoSuchAlgorithmException e) {
            AppLogger.debug("No Such Algorithm Exception");
            return null;
        }
    }

    /**
     * <p>
     * check the ID manager service and build the user agent;
     * the ID manager version is appended from version code 18300 on.
     * </p>
     *
     * @param partner partner
     * @param userAgent user agent
     * @param major major version
     * @param minor minor version
     * @param context context
     * @return check result with the user agent
     */
    public CheckResult createUserAgent(String partner, String userAgent, int major, int minor, Context context) throws RemoteException, InterruptedException {
        // Missing text, a negative version or a null context gives a failed result with 9021
        // before anything is bound.
        if (partner == null || partner.isEmpty() ||
                userAgent == null || userAgent.isEmpty() ||
                major < 0 || minor < 0 || context == null) {
            checkResult = AuthUtil.getFailedCheckResult(9021, new NullPointerException());
            AppLogger.debug("ERROR = ILLEGAL_PARAM");
            return checkResult;
        }

        // The service check runs in RequestAuthTokenTask; its detail code and exception are
        // carried into the result on both failure and success.
        RequestAuthTokenTask requestTask = new RequestAuthTokenTask(context, partner, major, minor);
        boolean checkService = requestTask.checkService();

        if(!checkService) {
            AppLogger.debug("checkService = fail");
            detailCode = requestTask.getDetailCode();
            AppLogger.debug("detailCode = " + detailCode);
            checkResult = AuthUtil.getFailedCheckResult(requestTask.getDetailCode(), requestTask.getException());
            return checkResult;
        }

        Log.v("checkService:","ok");

        mVersionCode = getVersionCode(context);
        AppLogger.debug("versionCode = " + mVersionCode);
        // Below version code 18300 the user agent is returned unchanged; from 18300 on, "UA" with
        // version 18300 becomes "UA/DCMauthoption:18300/".
        if (mVersionCode < 18300L) {
            String ua = userAgent;
            checkResult = new CheckResult(CheckResult.Result.SUCCESS, requestTask.getDetailCode(), requestTask.getException(),ua);
            return checkResult;
        }
        String ua = userAgent + "/DCMauthoption:" + mVersionCode + "/";
        checkResult = new CheckResult(CheckResult.Result.SUCCESS, requestTask.getDetailCode(), requestTask.getException(),ua);
        return checkResult;
    }

    /**
     * <p>
     * remove scheme.
     * </p>
     *
     * @param containsSchemeUrl url
     * @return    substring
     */
    private String createUrlForIdApp(String containsSchemeUrl, String partner) {
        // Android's getQueryParameter returns the decoded first value for each name, so repeated
        // names keep only their first value.
        Uri data = Uri.parse(containsSchemeUrl);
        Set<String> names = data.getQueryParameterNames();
        Map<String, String> query = new HashMap<>();
        String p;
        String encodedValue;
        for (String name : names) {
            if (QUERY_PARAMETER_KEY_DATA.equals(name)) {
                // The data value is encoded here and again in appendQueryToUrl, while the partner
                // prefix is encoded only there. For example, partner "P" and data "a b" become
                // "Pa%20b" here and "Pa%2520b" in the final URL.
                encodedValue = encodeUrl(data.getQueryParameter(name));
                if (encodedValue == null) {
                    return EMPTY_STRING;
                }
                if (partner == null) {
                    query.put(name, encodedValue);
                } else {
                    p = partner + encodedValue;
                    query.put(name, p);
                }
            } else {
                String param = data.getQueryParameter(name);
                query.put(name, param);
            }
        }
        // Everything from the first '?' on is dropped because the query is rebuilt from the map;
        // the fragment, if any, goes with it.
        if ((containsSchemeUrl.indexOf(QUESTION)) != -1) {
            containsSchemeUrl = containsSchemeUrl.substring(0, (containsSchemeUrl.indexOf(QUESTION)));
        }
        return appendQueryToUrl(containsSchemeUrl, query);
    }

    /**
     * <p>
     * append query to url.
     * </p>
     *
     * @param url   url
     * @param query query map
     * @return    substring
     */
    private String appendQueryToUrl(String url, Map<String, String> query) {
        // Returns an empty string for a null or empty base, and the base unchanged when there is
        // nothing to append.
        if (url == null || url.length() < 1) {
            return EMPTY_STRING;
        }
        if (query.isEmpty() || query.size() < 1) {
            return url;
        }

        String urlWithQuery;
        StringBuffer param = new StringBuffer(url);
        String delimiter = QUESTION;
        // Uses '&' when the base already has a query; createUrlForIdApp strips its query first, so
        // only bases from createLoadUrl can take that branch.
        if ((url.indexOf(QUESTION)) != -1) {
            delimiter = AMPERSAND;
        }

        // HashMap gives no fixed order, so parameter order in the result may differ from the
        // input. A null value makes the whole result empty, while an empty value is kept as
        // "key=".
        for (Map.Entry<String, String> e : query.entrySet()) {
            String value = encodeUrl(e.getValue());
            if (value == null) {
                return EMPTY_STRING;
            }
            param.append(delimiter).append(e.getKey()).append(EQUAL).append(value);
            delimiter = AMPERSAND;
        }
        urlWithQuery = param.toString();
        return urlWithQuery;
    }

    /**
     * <p>
     * perform encode url.
     * </p>
     *
     * @param targetUrl url
     * @return    encoded url
     */
    private String encodeUrl(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            return targetUrl;
        }
        try {
            // Escapes beyond URLEncoder: "a b-c.d" becomes "a+b-c.d" and then "a%20b%2Dc%2Ed". A
            // literal '+' is already %2B by then, so only spaces are turned into %20.
            return URLEncoder.encode(targetUrl, ENCODE_UTF_8)
                    .replace(CHAR_MINUS, CHAR_MINUS_ENCODED)
                    .replace(DOT, CHAR_DOT_ENCODED)
                    .replace(CHAR_ASTERISK, CHAR_ASTERISK_ENCODED)
                    .replace(CHAR_PLUS, CHAR_PLUS_ENCODED)
                    .replace(CHAR_UNDERSCORE, CHAR_UNDERSCORE_ENCODED);
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            // Null signals failure to callers, which then return an empty string; with UTF-8 this
            // branch is not reached in practice.
            return null;
        }
    }

    /**
     * <p>
     * Method to read the session id from the preferences.
     * </p>
     *
     * @param context context
     * @return session
     */
    private String getSessionIdFromPreference(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A missing id reads as "", which createLoadUrl rejects.
        return preferences.getString(EXTRA_SESSION_ID, "");
    }

    /**
     * <p>
     * Method to save the session id to the preferences.
     * </p>
     *
     * @param context context
     * @param value session
     */
    private void saveSessionIdToPreference(Context context, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(EXTRA_SESSION_ID, value);
        // commit writes synchronously and reports success, but the result is only logged and a
        // failed write is not returned.
        boolean result = editor.commit();
        AppLogger.debug ("saveSessionId:"+result);
    }

    public interface EventListener {
        enum Event {
            SUCCEEDED,
            REMOVED,
            INVALIDATED,
            SETDEFAULT
        }

        void onAuthStatusChanged(Event event);
    }
}
