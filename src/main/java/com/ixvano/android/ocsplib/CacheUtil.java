package com.ixvano.android.ocsplib;

import org.bouncycastle.util.encoders.Hex;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Providing utility functions for the cache of OCSP.
 */
class CacheUtil {
    private static final int CACHE_CLEANUP_COUNT = 50;
    private static final int CACHE_CLEANUP_THRESHOLD = 100;
    private static final String CACHE_FILE_EXTENSION = ".ocsp";
    private static final String CACHE_INFO_DELIMITER = "_";
    /**
     * A file name is digest_serial_status_thisUpdate_nextUpdate.ocsp. Splitting on '.' and '_'
     * gives [digest, serial, status, thisUpdate, nextUpdate, ocsp], hence positions 2, 3 and 4.
     * These positions rely on the key holding exactly one '_'.
     */
    private static final int CACHE_INFO_POSITION_NEXT_UPDATE = 4;
    private static final int CACHE_INFO_POSITION_STATUS = 2;
    private static final int CACHE_INFO_POSITION_THIS_UPDATE = 3;
    private static final String CACHE_INFO_SPLITTER_REGEX = "[\\._]";
    /**
     * 7 days = 7 × 24 × 3600 × 1000 = 604,800,000 ms. It is added to a long, so the sum cannot
     * overflow.
     */
    private static final int MAX_CACHE_EXPIRE_PERIOD = 604800000; // Max cache expire period 7 days(ms)
    static final int CACHE_STATUS_NONE = 2;
    static final int CACHE_STATUS_GOOD = 0;
    static final int CACHE_STATUS_REVOKED = 1;
    private static final FilenameFilter FILENAME_FILTER_ALL = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.endsWith(CACHE_FILE_EXTENSION);
        }
    };
    private static final Object sLockFileAccess = new Object(); // Exclusive access object to avoid mass access of file.

    private static File sCacheDir = null;


    /**
     * Create new cache data.<br>
     * If a cache record related to the certificate exists, the cache record is deleted.
     *
     * @param cacheKey
     * @param status
     * @param thisUpdate
     * @param nextUpdate
     */
    static void createCache(String cacheKey, int status, Date thisUpdate, Date nextUpdate) {
        String cacheFilename;

        // Create cacheFilename.
        if (cacheKey == null) {
            LogUtil.d("Cachekey is null. No cache file created.");
            return;
        }

        // Confirmate update period.
        long currenTime = System.currentTimeMillis();
        // thisUpdate must not be null. A null nextUpdate passes this check and is rejected just
        // below.
        if (currenTime < thisUpdate.getTime() ||
                (nextUpdate != null && currenTime > nextUpdate.getTime())) {
            LogUtil.d("Current time is out of range of validation period. No cache file created.");
            return;
        }

        // Create cache file
        if (nextUpdate == null) {
            LogUtil.d("nextUpdate not set. No cache file created.");
            return;
        }

        // Max expire period is MAX_CACHE_EXPIRE_PERIOD
        long expireTime = currenTime + MAX_CACHE_EXPIRE_PERIOD;
        // The stored expiry is the earlier of nextUpdate and now plus 7 days. Example: now =
        // 1,000,000,000,000 with nextUpdate 10 days later stores 1,000,604,800,000.
        StringBuilder sb = new StringBuilder();
        sb.append(cacheKey);
        sb.append(CACHE_INFO_DELIMITER);
        sb.append(String.valueOf(status));
        sb.append(CACHE_INFO_DELIMITER);
        sb.append(String.valueOf(thisUpdate.getTime()));
        sb.append(CACHE_INFO_DELIMITER);
        if (expireTime < nextUpdate.getTime()) {
            sb.append(String.valueOf(expireTime));
        } else {
            sb.append(String.valueOf(nextUpdate.getTime()));
        }
        sb.append(CACHE_FILE_EXTENSION);
        cacheFilename = sb.toString();
        LogUtil.d("Cache file name : " + cacheFilename);
        // Deleting the old file first keeps at most one file per key. Because lookups take the
        // same lock, they never see the gap between delete and create.
        synchronized (sLockFileAccess) {
            // If exist old cache, it's deleted.
            deleteCacheByKey(cacheKey);

            // Create new cache file
            try {
                // Before init() sCacheDir is null, and the resulting NullPointerException is only
                // logged.
                File newFile = new File(sCacheDir.getPath() + "/" + cacheFilename);
                newFile.createNewFile();
                LogUtil.d("Cache file created. " + cacheFilename);
            } catch (IOException e) {
                LogUtil.d("Failed to create cache file. " + e.getMessage());
            } catch (NullPointerException e) {
                LogUtil.d("Failed to create cache file. " + e.getMessage());
            }

            // Runs after every create so the directory stays bounded.
            shrinkCache();
        }
    }


    /**
     * Delete all cache files.
     */
    static void deleteCache() {
        synchronized (sLockFileAccess) {
            File[] fileList = sCacheDir.listFiles(FILENAME_FILTER_ALL);
            if (fileList != null) {
                for (File f : fileList) {
                    LogUtil.d("Delete cache file. " + f.getName());
                    f.delete();
                }
            }
        }
    }


    /**
     * Delete a cache file corresponding to the specified key.
     *
     * @param cacheKey
     */
    private static void deleteCacheByKey(String cacheKey) {
        File[] fileListByKey = getCacheFilesByKey(cacheKey);
        if (fileListByKey != null) {
            for (File f : fileListByKey) {
                LogUtil.d("Delete cache file. " + f.getName());
                f.delete();
            }
        }
    }


    /**
     * Create the cache key based on the certifcate.
     *
     * @param cert
     * @return
     */
    static String generateCacheKey(X509Certificate cert) {

        byte[] digestBytes;
        String issuerHash;
        String serialHex;
        String cacheKey;

        try {
            // The key joins the SHA-256 hex of the issuer name with the serial number in hex, and
            // issuer plus serial identify one certificate. A null return makes createCache store
            // nothing.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            String subjectStr = cert.getIssuerX500Principal().getName();
            md.update(subjectStr.getBytes("UTF-8"));
            digestBytes = md.digest();
            issuerHash = Hex.toHexString(digestBytes);
            serialHex = cert.getSerialNumber().toString(16);
            LogUtil.d("CacheKey : " + issuerHash + "_" + serialHex);
            cacheKey = issuerHash + "_" + serialHex;
            return cacheKey;
        } catch (NoSuchAlgorithmException e) {
            LogUtil.d("Internal error : SHA-256 algorithm not found. " + e.getMessage());
            return null;
        } catch (UnsupportedEncodingException e) {
            LogUtil.d("Internal error : Failed  to UTF-8 encoded. " + e.getMessage());
            return null;
        }
    }


    /**
     * Get cache file corresponding with the certificate.
     *
     * @param cacheKey
     */
    private static File getCacheFile(String cacheKey) {
        File[] fileListByKey = getCacheFilesByKey(cacheKey);
        if (fileListByKey == null) {
            LogUtil.d("Failed to get cache file. Please initialize library again.");
            return null;
        }
        if (fileListByKey.length == 0) {
            return null;
        } else if (fileListByKey.length == 1) {
            return fileListByKey[0];
        } else {
            // Deprecate cache files found become garbages
            LogUtil.d("Deprecate cache files found.");
            // Arrays.asList is backed by the array, so the sort reorders it in place. Index 0 then
            // holds the latest nextUpdate, and every other match is deleted.
            List fileList = Arrays.asList(fileListByKey);
            Collections.sort(fileList, new LongestLimitFileComparator());
            // Delete deprecated files.
            for (int i = 1; i < fileList.size(); i++) {
                LogUtil.d("Delete old cache. " + ((File) fileList.get(i)).getName());
                ((File) fileList.get(i)).delete();
            }
            return (File) fileList.get(0);
        }
    }


    /**
     * Get all cache filles corresponding with the certificate.
     * In almost normal case, this method returns an empty array or an array that length is 1.
     *
     * @param cacheKey
     * @return
     */
    private static File[] getCacheFilesByKey(final String cacheKey) {
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(cacheKey + CACHE_INFO_DELIMITER);
            }
        };
        return sCacheDir.listFiles(filter);
    }


    /**
     * Assign the cache directory.
     *
     * @param cacheDir the cache directory that save cache file.
     */
    static void init(File cacheDir) {
        sCacheDir = cacheDir;
    }


    /**
     * Return true if the library is already initialized.
     *
     * @return initialized or not initialized.
     */
    static boolean isInitialized() {
        // A directory removed after init() counts as not initialized.
        return sCacheDir != null && sCacheDir.exists();
    }


    /**
     * Delete extra cache files.
     */
    private static void shrinkCache() {
        File[] fileList = sCacheDir.listFiles(FILENAME_FILTER_ALL);

        if (fileList == null) {
            return;
        }

        // With more than 100 files, only the 50 most recently modified are kept. Example: 101
        // files gives 51 deletions.
        if (fileList.length > CACHE_CLEANUP_THRESHOLD) {
            LogUtil.d("The number of cache files exceeded a threshold.");
            List list = Arrays.asList(fileList);
            Collections.sort(list, new NewerFileComparator());
            for (int i = CACHE_CLEANUP_COUNT; i < list.size(); i++) {
                File file = ((File) list.get(i));
                LogUtil.d("Delete cache file. " + file.getName());
                file.delete();
            }
        }
    }

    /**
     * Verify whether cache for the certificate for the same key exists.<br>
     * This method is used as it contains logic for cache.
     *
     * @param cacheKey
     * @return
     * 0 : GOOD
     * 1 : REVOKED
     * 2 : NONE
     */
    static int verifyCertFromCache(String cacheKey) {
        File cacheFile;
        synchronized (sLockFileAccess) {
            // If no cache exists, return CACHE_STATUS_NONE
            cacheFile = getCacheFile(cacheKey);

            if (cacheFile == null) {
                LogUtil.d("No cache found.");
                return CACHE_STATUS_NONE;
            }

            LogUtil.d("Cache found. " + cacheFile.getName());
            CacheInfo cacheInfo = new CacheInfo(cacheFile.getName());

            // Both bounds are exclusive, so a clock set before thisUpdate also discards the entry.
            long now = System.currentTimeMillis();
            // If exist cache has expired, delete expired cache and return CACHE_STATUS_NONE.
            if (now <= cacheInfo.getThisUpdate() || now >= cacheInfo.getNextUpdate()) {
                LogUtil.d("Cache is expired. (delete) " + cacheFile.getName());
                cacheFile.delete();
                return CACHE_STATUS_NONE;
            }

            // Cache found and valid.
            cacheFile.setLastModified(now);
            // The file was touched just above on a hit, so shrinkCache keeps recently used entries
            // over idle ones.
            LogUtil.d("Cache is valid. status : " + cacheInfo.getStatus());
            return cacheInfo.getStatus();
        }
    }


    /**
     * The class that management cache information.<br>
     * This class is used for confirm the old cache file.<br>
     * Because cache information is given by its file name.
     */
    private static class CacheInfo {
        private final int status;
        private final long thisUpdate;
        private final long nextUpdate;

        public long getNextUpdate() {
            return nextUpdate;
        }

        public int getStatus() {
            return status;
        }

        public long getThisUpdate() {
            return thisUpdate;
        }

        /**
         * Constructor. Cache information is decoded from the file name.
         * see createCache()
         *
         * @param filename
         */
        public CacheInfo(String filename) {
            // Cache file name is based on infomations.
            String[] list = filename.split(CACHE_INFO_SPLITTER_REGEX);
            // A name not in the createCache format throws NumberFormatException or
            // ArrayIndexOutOfBoundsException here, and callers do not catch either.
            status = Integer.parseInt(list[CACHE_INFO_POSITION_STATUS]);
            thisUpdate = Long.parseLong(list[CACHE_INFO_POSITION_THIS_UPDATE]);
            nextUpdate = Long.parseLong(list[CACHE_INFO_POSITION_NEXT_UPDATE]);
        }
    }


    /**
     * Comparator of File. The comparator allow sort in order that latest nextUpdate first.<br>
     * See createCache()
     *
     */
    private static class LongestLimitFileComparator implements Comparator<File>, Serializable {
        /**
         * Compare method. Compare files by nextUpdate value.<br>
         * Scores are not returned exactly but 1, 0, -1 only.
         *
         * @param file0
         * @param file1
         */
        @Override
        public int compare(File file0, File file1) {
            // A null file compares equal to anything.
            if (file0 == null || file1 == null) {
                return 0;
            }
            CacheInfo ci0 = new CacheInfo(file0.getName());
            CacheInfo ci1 = new CacheInfo(file1.getName());
            // Only the sign of the long difference is kept. Casting the difference itself to int
            // could flip it: 3,000,000,000 ms would become -1,294,967,296.
            return (int) Math.signum(ci1.getNextUpdate() - ci0.getNextUpdate());
        }
    }

    /**
     * File comparator. Compare by lastModified. Newer file placed before old.<br>
     *
     * Scores are not returned exactly but 1, 0, -1 only.
     *
     */
    private static class NewerFileComparator implements Comparator<File>, Serializable {
        @Override
        public int compare(File file0, File file1) {
            if (file0 == null || file1 == null) {
                return 0;
            }
            return (int) Math.signum(file1.lastModified() - file0.lastModified());
        }
    }
}
