/*
 * Checks whether TLS server certificates have been revoked, using OCSP, on Android. verifyUrl
 * opens an HTTPS connection to collect the server's chain. The chain form of verifyCert removes
 * duplicates, extends the chain up to a root found in the platform CA store by issuer name, and
 * checks each certificate against the next one. Each check reads the cache first, then takes the
 * responder URL from the Authority Information Access extension. It builds a SHA-1 based request
 * and sends it over HttpURLConnection, or over raw socket threads when cleartext traffic is
 * forbidden, then verifies the signed reply and caches GOOD or REVOKED results. init must run
 * first, because every entry point tests CacheUtil's initialized state. Timeouts, the root-name
 * map and key store, the pinning instance and the socket session map are static and shared by all
 * callers.
 */
package com.ixvano.android.ocsplib;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.security.NetworkSecurityPolicy;
import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import com.ixvano.android.ocsplib.bouncycastle.cert.jcajce.SHA1DigestCalculator;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import com.ixvano.android.ocsplib.exception.OcspLibraryException;
import com.ixvano.android.ocsplib.exception.OcspParameterException;
import com.ixvano.android.ocsplib.exception.OcspRequestException;
import com.ixvano.android.ocsplib.exception.OcspResponseException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateRevokedException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

/**
 * The OcspUtil class provides methods for initializing and verifying certificates.
 */
public class OcspUtil {
  /**
   * Default flag. Used when the flag parameter is omitted in verifyUrl() and verifyCert().
   */
  static final int FLAG_DEFAULT = 0;

  /** Flag passed to init(Context, int). */
  public static final int FLAG_NO_OCSP_CHECK = 1;

  /** Ignore OCSP errors. Set as the flag parameter for verifyUrl() or verifyCert(). */
  public static final int FLAG_IGNORE_OCSP_ERROR = 2;

  /** OCSP status. GOOD: The certificate is not revoked. */
  public static final int STATUS_GOOD = 0;
  /** OCSP status. Revoked: The certificate is revoked. */
  public static final int STATUS_REVOKED = 1;
  /** OCSP status. Unknown: The status of the certificate could not be determined. */
  public static final int STATUS_UNKNOWN = 2;
  /** There is a PinningCertificates mismatch. */
  public static final int STATUS_PIN_VERIFICATION_FAILED = 3;

  /**
   * Taken from the http.agent system property, falling back to "ocsp client", and passed through
   * toHumanReadableAscii so that control and non-ASCII characters become '?'. The socket path
   * writes this value unescaped into a raw HTTP header line.
   */
  private static final String USER_AGENT = toHumanReadableAscii(System.getProperty("http.agent", "ocsp client"));
  /**
   * Passed to setProvider when building signature verifiers: "BC" before Android P. From P on it
   * is null and the verifiers use the default providers.
   */
  private static final String PROVIDER_NAME = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? "BC" : null;

  /**
   * Upper bound on request rounds in SocketOcspThread.run. Each redirect uses one round, so after
   * 20 rounds without a final answer the thread reports an error.
   */
  private static final int REDIRECT_LIMIT = 20;
  /**
   * Milliseconds getSocketOcspResponse waits on the session lock before it interrupts its threads;
   * it applies on top of sConnectTimeout and caps the whole socket exchange.
   */
  private static final int SESSION_SOCKET_TIMEOUT = 10000;
  /**
   * Chunk size used to copy the HttpURLConnection response body into memory.
   */
  private static final int RESPONSE_BUFFER_SIZE = 8192;
  /**
   * OCSP requests larger than this byte length are sent by POST.
   */
  private static int OCSP_REQUEST_SIZE_THRESHOLD = 255;

  /**
   * Milliseconds, changed only through setConnectTimeout. Used by both the HttpURLConnection paths
   * and the selector wait in SocketOcspThread.connect.
   */
  private static int sConnectTimeout = 5000;
  /**
   * Milliseconds, changed only through setReadTimeout and exposed through getReadTimeout. Applied
   * directly to HttpURLConnection reads.
   */
  private static int sReadTimeout = 5000;

  private static final String CA_PROVIDER_NAME_BEFORE_HONEYCOMB = "BKS";
  /**
   * Key store type used by ensureCertNameMapGenerated to load the platform's CA certificates.
   */
  private static final String CA_PROVIDER_NAME_AFTER_ICS = "AndroidCAStore";
  /**
   * Maps a normalized subject DN to its alias in sKeyStore. It is built lazily under sLockCert;
   * null means it has not been built yet or the last load failed, in which case the next lookup
   * tries again.
   */
  private static HashMap<String, String> sCertNameMap = null;
  /**
   * Loaded together with sCertNameMap; getRootCertificate fetches the root certificate from here
   * by the alias that the map returns.
   */
  private static KeyStore sKeyStore = null;
  /**
   * Regex used with DN_REPLACE_TO to normalize DNs. The same replacement runs on key store
   * subjects and on target issuer DNs, so lookup keys are built the same way on both sides.
   */
  private static final String DN_REPLACE_FROM = "[^\\\\], +";
  private static final String DN_REPLACE_TO = ",";

  private static final String KEYSTORE_PATH_DEFAULT = "/system/etc/security/cacerts.bks";
  private static final String KEYSTORE_PATH_PROPERTY_NAME = "javax.net.ssl.trustStore";

  /**
   * Guards the one-time build of sCertNameMap and sKeyStore.
   */
  private static final Object sLockCert = new Object();
  /**
   * Guards creation of sPinningCertificates in init(Context, int), so concurrent callers create at
   * most one instance.
   */
  private static final Object sLockPinning = new Object();

  /**
   * Non-null once init(Context, int) has run; checkPins and isPinningCertificatesEnabled treat
   * null as pinning turned off.
   */
  private static PinningCertificates sPinningCertificates = null;

  /**
   * Digest used by CertificateID to hash the issuer's name and public key in each OCSP request.
   */
  private static final String MESSAGE_DIGEST_NAME = "SHA1";

  /**
   * Source of ids for socket sessions. Each id keys sOCSPSession and prefixes log lines so that
   * the two address threads of one request can be told apart.
   */
  private static final AtomicInteger sSessionId = new AtomicInteger();
  /**
   * Lets a SocketOcspThread callback, which only knows its session id, find the caller's session.
   * The caller removes its entry in a finally block, so callbacks arriving after that find nothing
   * and return.
   */
  private static final ConcurrentHashMap<Integer, OCSPSession> sOCSPSession = new ConcurrentHashMap<>();

  /**
   * Meeting point between the caller waiting in getSocketOcspResponse and its address threads.
   * Every field is read and written under socketLock inside the callback. socketRequestCount holds
   * the number of started threads that have not yet reported.
   */
  private static class OCSPSession {
    private final Object socketLock = new Object();
    private OCSPResp socketOcspResponse = null;
    private OcspRequestException socketOcspException = null;
    private int socketRequestCount = 0;
  }

  /**
   * verifyUrl extract the server certificate from the https connection and then determines whether the certificate is revoked by OCSP.
   * verifyUrl uses verifyCert internally to cache the OCSP response.
   * @param targetUrl https connection URL (a malformed URL causes an exception, a non-https URL is not verified)
   * @param useCache Cache to enable/disable OCSP responses
   * @return verification result
   *  STATUS_GOOD(0): The verified certificate is not revoked.
   *  STATUS_REVOKED(1): The verified certificate is revoked.
   *  STATUS_UNKNOWN(2): The status of the certificate could not be determined.
   * @throws OcspParameterException Error due to OcspUtil.init is not executed, incorrect parameter, etc.
   * @throws OcspRequestException Error while getting certificate or negotiation with OCSP responder.
   * @throws OcspResponseException Error while processing OCSP responses.
   */
  public static int verifyUrl(String targetUrl, boolean useCache) throws OcspParameterException, OcspRequestException, OcspResponseException {
    // isVerifyFlag is false here, so FLAG_DEFAULT is not checked against the allowed flags and
    // OCSP errors reach the caller as exceptions.
    return verifyUrl(targetUrl, useCache, FLAG_DEFAULT, false);
  }
  /**
   * verifyUrl extract the server certificate from the https connection and then determines whether the certificate is revoked by OCSP.
   * verifyUrl uses verifyCert internally to cache the OCSP response.
   * @param targetUrl https connection URL (a malformed URL causes an exception, a non-https URL is not verified)
   * @param useCache Cache to enable/disable OCSP responses
   * @param flag verification options
   *  FLAG_IGNORE_OCSP_ERROR(2): Perform OCSP negotiation. Will not cause an exception when an OCSP error occurs.
   * @return verification result
   *  STATUS_GOOD(0): The verified certificate is not revoked.
   *  STATUS_REVOKED(1): The verified certificate is revoked.
   *  STATUS_UNKNOWN(2): The status of the certificate could not be determined.
   * @throws OcspParameterException Error due to OcspUtil.init is not executed, incorrect parameter, etc.
   * @throws OcspRequestException Error while getting certificate or negotiation with OCSP responder. Ignored if FLAG_IGNORE_OCSP_ERROR is set.
   * @throws OcspResponseException Error while processing OCSP responses. Ignored if FLAG_IGNORE_OCSP_ERROR is set.
   */
  public static int verifyUrl(String targetUrl, boolean useCache, int flag) throws OcspParameterException, OcspRequestException, OcspResponseException {
    // isVerifyFlag is true here, so the private overload accepts only FLAG_IGNORE_OCSP_ERROR; any
    // other value, including 0, is rejected.
    return verifyUrl(targetUrl, useCache, flag, true);
  }

  /**
   * Validates the input, fetches the certificates the HTTPS server presents, and hands them to the
   * chain form of verifyCert, where the OCSP work happens. Failures to fetch certificates are
   * mapped here, while OCSP failures are handled inside verifyCert.
   */
  private static int verifyUrl(String targetUrl, boolean useCache, int flag, boolean isVerifyFlag)
          throws OcspParameterException, OcspRequestException, OcspResponseException {
    LogUtil.d("verifyUrl() start");
    LogUtil.d("Target URL : " + targetUrl);
    LogUtil.d("useCache : " + useCache);
    if (isVerifyFlag) {
      LogUtil.d("flag : " + flag);
    }

    // For example, verifyUrl(u, true, 0) throws here, while verifyUrl(u, true, 2) continues.
    if (isVerifyFlag && (flag != FLAG_IGNORE_OCSP_ERROR)) {
      LogUtil.d("Incorrect flag parameter.");
      throw new OcspParameterException("Incorrect flag parameter.");
    }
    if (!isInitialized()) {
      LogUtil.d("OcspUtil has not been initialized.");
      throw new OcspParameterException("OcspUtil has not been initialized.");
    }

    URL url;
    try {
      url = new URL(targetUrl);
    } catch (MalformedURLException e) {
      LogUtil.d("URL is malformed. " + e.getMessage());
      throw new OcspParameterException("URL is malformed.", e);
    }

    // Plain http and other schemes return GOOD without any network traffic, because there is no
    // server certificate to check.
    if (!url.getProtocol().equals("https")) {
      LogUtil.d("Target protocol is " + url.getProtocol() + ". Skip verify.");
      return STATUS_GOOD;
    }

    Certificate[] certificatesFromServer = null;
    try {
      certificatesFromServer = getServerCertificates(url);
    } catch (OcspRequestException e) {
      // The platform TLS handshake may already have rejected the certificate. A
      // CertificateRevokedException anywhere in the cause chain means REVOKED, whatever the flag
      // says.
      if (ExceptionUtil.containsCause(e, CertificateRevokedException.class)) {
        LogUtil.d("CertificateRevokedException. " + e.getMessage());
        return STATUS_REVOKED;
      }
      // Any other connection failure becomes GOOD only when errors are to be ignored; otherwise
      // the OcspRequestException propagates.
      if (flag == FLAG_IGNORE_OCSP_ERROR) {
        LogUtil.d("Failed to get server certificates.");
        LogUtil.d("FLAG_IGNORE_OCSP_ERROR is set. Ignore error.");
        return STATUS_GOOD;
      } else {
        throw e;
      }
    }
    if (certificatesFromServer == null || certificatesFromServer.length == 0) {
      LogUtil.d("Failed to get server certificates. (chain is null or length 0)");
      if (flag == FLAG_IGNORE_OCSP_ERROR) {
        LogUtil.d("FLAG_IGNORE_OCSP_ERROR is set. Ignore error.");
        return STATUS_GOOD;
      }
      throw new OcspRequestException("Failed to get server certificates. (chain is null or length 0)");
    }

    int ret;
    // The flag and isVerifyFlag are passed through unchanged, so the chain method repeats the same
    // flag check with the same result.
    ret = verifyCert(certificatesFromServer, url.getHost(), useCache, flag, isVerifyFlag);

    LogUtil.d("verifyUrl() end");
    return ret;
  }

  /**
   * Sends one OCSP request as raw HTTP/1.1 over a non-blocking SocketChannel to a single resolved
   * address, follows up to REDIRECT_LIMIT redirects, and reports the outcome through the callback
   * together with its session id.
   */
  private static class SocketOcspThread extends Thread {
    private OCSPReq request;
    private InetAddress inetAddress;
    /**
     * Current target of the thread. updateServerInfo rewrites it each time a redirect is followed.
     */
    private ServerInfo serverInfo = new ServerInfo();

    private boolean sendRetryPost;
    private SocketResultCallback cb;
    private int sessionId;

    private interface SocketResultCallback {
      void onComplete(int sessionId, OCSPResp ocspResp, OcspRequestException ocspRequestException);
    }

    /**
     * path is the request-line path and is never empty. accessURL is the full URL string, used to
     * measure the GET form. hasPath records whether the URL carried a path of its own.
     */
    private static class ServerInfo {
      private URL url;
      private String path;
      private String accessURL;
      private int port;
      boolean hasPath;
    }

    /**
     * Writes headers with String.getBytes(), the platform default charset. The header text is
     * ASCII, including USER_AGENT after sanitizing.
     */
    private static class CustomOutputStream extends ByteArrayOutputStream {
      public void writeBytes(String data) throws IOException {
        this.write(data.getBytes());
      }
    }

    /**
     * Only stores arguments and derives serverInfo; no network activity happens until run.
     */
    public SocketOcspThread(int sessionId, OCSPReq req, URL url, InetAddress inetAddress,
                            boolean sendRetryPost, SocketResultCallback cb) {
      this.request = req;
      this.inetAddress = inetAddress;
      this.sendRetryPost = sendRetryPost;
      this.cb = cb;
      this.sessionId = sessionId;

      updateServerInfo(url);
    }

    /**
     * Resets every ServerInfo field from the URL. It is called once at construction and again for
     * every redirect target.
     */
    private void updateServerInfo(URL target) {
      serverInfo.url = target;
      serverInfo.accessURL = target.toString();

      // A URL without an explicit port connects to 80, the plain HTTP port, because this path
      // serves only non-https responder URLs; ":8080" would give 8080.
      serverInfo.port = serverInfo.url.getPort();
      if (serverInfo.port == -1)
        serverInfo.port = 80;
      serverInfo.path = serverInfo.url.getPath();
      // A URL with no path gets "/" for POST request lines but hasPath false, so GET requests
      // become "/" followed by the encoded request.
      if(serverInfo.path == null || serverInfo.path.equals(""))
      {
        serverInfo.path = "/";
        serverInfo.hasPath = false;
      } else {
        serverInfo.hasPath=true;
      }
    }

    /**
     * Opens a non-blocking connection to inetAddress and waits up to sConnectTimeout milliseconds
     * for it to finish. A timeout of 0 makes select wait without limit until the connection is
     * ready or the thread is interrupted. Both failure and timeout close the channel and selector
     * and throw IOException.
     */
    private SocketChannel connect() throws IOException {
      LogUtil.d(getSessionIdLog(sessionId) + "connect() start. [" + inetAddress.toString() + "]");
      Selector selector = Selector.open();
      SocketChannel client = SocketChannel.open();
      try {
        // Non-blocking mode is needed so that select can put a time limit on the connect.
        client.configureBlocking(false);
        client.connect(new InetSocketAddress(inetAddress, serverInfo.port));
        client.register(selector, SelectionKey.OP_CONNECT);
        selector.select(sConnectTimeout);

        Set<SelectionKey> selectedKeys = selector.selectedKeys();
        Iterator<SelectionKey> it = selectedKeys.iterator();

        // Thread.interrupted clears the interrupt flag. An interrupt from the waiting caller ends
        // the loop, and the method falls through to "connect failed".
        while (it.hasNext() && !Thread.interrupted()) {
          SelectionKey key = it.next();
          it.remove();

          if (key.isConnectable()) {
            // On success the channel is returned still non-blocking; closing this selector only
            // cancels its registration.
            if (client.finishConnect()) {
              LogUtil.d(getSessionIdLog(sessionId) + "connect() end. [" + inetAddress.toString() + "]");
              selector.close();
              return client;
            } else {
              client.close();
              selector.close();
              LogUtil.d(getSessionIdLog(sessionId) + "connect() failed. [" + inetAddress.toString() + "]");
              throw new IOException("connect failed.");
            }
          }
        }
      } catch (IOException | RuntimeException e) {
        client.close();
        selector.close();
        throw e;
      }

      client.close();
      selector.close();
      LogUtil.d(getSessionIdLog(sessionId) + "connect() failed. [" + inetAddress.toString() + "]");
      throw new IOException("connect failed.");
    }

    /**
     * Serializes the whole request, waits at most 10 milliseconds for the channel to become
     * writable, and issues a single write. It returns the byte count of that write, which run does
     * not use. If the channel is not writable in time, or the thread is interrupted, it throws
     * IOException.
     */
    private int write(SocketChannel channel) throws IOException {
      LogUtil.d(getSessionIdLog(sessionId) + "write() start. [" + inetAddress.toString() + "]");
      CustomOutputStream out = getRequestContent();

      ByteBuffer buffer = ByteBuffer.wrap(out.toByteArray());
      out.close();

      Selector selector = Selector.open();
      channel.register(selector, SelectionKey.OP_WRITE);
      selector.select(10);

      int ret = 0;
      Set<SelectionKey> selectedKeys = selector.selectedKeys();
      Iterator<SelectionKey> it = selectedKeys.iterator();

      while (it.hasNext() && !Thread.interrupted()) {
        SelectionKey key = it.next();
        it.remove();

        if (key.isWritable()) {
          ret = channel.write(buffer);
          LogUtil.d(getSessionIdLog(sessionId) + "write() end. write length: " + ret + " [" + inetAddress.toString() + "]");
          selector.close();
          return ret;
        }
      }

      selector.close();
      LogUtil.d(getSessionIdLog(sessionId) + "write() failed. [" + inetAddress.toString() + "]");
      throw new IOException("write failed.");
    }

    private CustomOutputStream getRequestContent() throws IOException{
      CustomOutputStream out = new CustomOutputStream();

      try{
        String reqString = encodeBase64UrlString(request);

        // POST is used on the retry pass or when the full GET URL (scheme, host, path and encoded
        // request) is longer than 255 UTF-8 bytes. A 240-byte URL is sent as GET, a 256-byte URL
        // as POST.
        if(sendRetryPost ||
                ( getOCSPRequestByte(generateRequestUrlString(serverInfo.accessURL,reqString)) > OCSP_REQUEST_SIZE_THRESHOLD ))
        {
          LogUtil.d(getSessionIdLog(sessionId) + "REQUEST\uFF1APOST " + serverInfo.path + " HTTP/1.1");

          out.writeBytes("POST " + serverInfo.path + " HTTP/1.1\r\n");
          out.writeBytes("Content-Type: application/ocsp-request\r\n");
          out.writeBytes("Accept: application/ocsp-response\r\n");
          // The length of the DER-encoded request, the same bytes that follow the blank line.
          out.writeBytes("Content-Length: " + request.getEncoded().length + "\r\n");
          out.writeBytes("User-Agent: " + USER_AGENT + "\r\n");
          out.writeBytes("Host: " + serverInfo.url.getHost() + "\r\n");
          out.writeBytes("\r\n");
          out.write(request.getEncoded());
        } else {
          if(serverInfo.hasPath)
          {
            // A trailing slash is stripped so that "/ocsp/" plus the request gives
            // "/ocsp/<request>" and not a double slash. This changes serverInfo.path in place.
            if(serverInfo.path.endsWith("/"))
            {
              serverInfo.path = serverInfo.path.substring(0,serverInfo.path.length()-1);
            }
            LogUtil.d(getSessionIdLog(sessionId) + "REQUEST\uFF1AGET " + serverInfo.path + "/" + reqString + " HTTP/1.1");

            out.writeBytes("GET " + serverInfo.path + "/" + reqString + " HTTP/1.1\r\n");
          }
          else
          {
            LogUtil.d(getSessionIdLog(sessionId) + "REQUEST\uFF1AGET /" + reqString + " HTTP/1.1");

            out.writeBytes("GET /" + reqString + " HTTP/1.1\r\n");
          }

          out.writeBytes("Content-Type: application/ocsp-request\r\n");
          out.writeBytes("Accept: application/ocsp-response\r\n");
          out.writeBytes("User-Agent: " + USER_AGENT + "\r\n");
          out.writeBytes("Host: " + serverInfo.url.getHost() + "\r\n");
          out.writeBytes("\r\n");
        }
      } catch(IOException e) {
        LogUtil.d(getSessionIdLog(sessionId) + "Failed to create OutputStream.");
        // The original IOException and its cause are replaced by a new one with a fixed message.
        throw new IOException("Failed to create OutputStream.");
      }

      return out;
    }

    /**
     * Each round connects, writes, parses the reply and closes the channel. 200 ends with a
     * response, 300 to 303 move to the Location target and start another round, and any other code
     * ends with an error. Every IOException, including DNS failure on a redirect and a malformed
     * body, becomes one generic OcspRequestException. The finally block closes any channel and
     * clears this thread's stats tag.
     */
    @Override
    public void run() {
      LogUtil.d(getSessionIdLog(sessionId) + "run() start.");
      // A newly started thread normally has no tag, so this usually sets 0; finally clears the tag
      // without checking the return value.
      setTheadStatsTagIfneed();

      SocketChannel socketChannel = null;

      try {
        for (int i = 0; i < REDIRECT_LIMIT; ++i) {
          socketChannel = connect();
          write(socketChannel);

          InputStreamEx inputStream = new InputStreamEx(socketChannel);

          HttpResponseParser parser = new HttpResponseParser(inputStream);
          socketChannel.close();

          switch(parser.getResponseCode()){
            case 200:
              // OCSPResp parses the body here; a body that is not a valid OCSP response throws
              // IOException and reaches the generic error report below.
              cb.onComplete(sessionId, new OCSPResp(parser.getContentBytes()), null);
              return;

            case 301:
            case 302:
            case 303:
            case 300:
              // Only 300, 301, 302 and 303 are followed; 307, 308 and every other code go to
              // default and fail.
              serverInfo.accessURL = parser.getRedirectURL();
              if(serverInfo.accessURL == null) {
                LogUtil.d(getSessionIdLog(sessionId) + "Failed to send OCSP request. response code : "
                        + parser.getResponseCode());
                cb.onComplete(sessionId, null,
                        new OcspRequestException("Failed to send OCSP request. response code : "
                                + parser.getResponseCode()));
                return;
              }
              // A relative Location is resolved against the current URL, so "/new" keeps the
              // current host and port.
              URL target = new URL(serverInfo.url, serverInfo.accessURL);
              if (!target.getHost().equalsIgnoreCase(serverInfo.url.getHost())) {
                // The current address is kept when the host is the same. A new host is resolved
                // again, and getByName returns one address whose family may differ from the one
                // this thread started with.
                inetAddress = InetAddress.getByName(target.getHost());
              }
              updateServerInfo(target);
              break;

            default:
              LogUtil.d(getSessionIdLog(sessionId) + "Failed to send OCSP request. response code : "
                      + parser.getResponseCode());
              cb.onComplete(sessionId, null,
                      new OcspRequestException("Failed to send OCSP request. response code : "
                              + parser.getResponseCode()));
              return;
          }
        }

        // Reached only after REDIRECT_LIMIT rounds that all ended in a redirect.
        LogUtil.d(getSessionIdLog(sessionId) + "Redirect count limit over.");
        cb.onComplete(sessionId, null,
                new OcspRequestException("Failed to send OCSP request. Redirect count limit over"));
      } catch (IOException e) {
        LogUtil.d(getSessionIdLog(sessionId) + "Failed to send OCSP request.");
        cb.onComplete(sessionId, null,
                new OcspRequestException("Failed to send OCSP request."));
      } finally {
        try {
          if (socketChannel != null) {
            socketChannel.close();
          }
        } catch (IOException e) {
        }

        TrafficStats.clearThreadStatsTag();
        LogUtil.d(getSessionIdLog(sessionId) + "run() end.");
      }
    }
  }

  /**
   * verifyCert retrieve the OCSP responder URL from the certificate, send an OCSP request and determine whether the certificate is revoked.
   * verifyCert may cache the result of determination.
   * @param targetCert target certificates
   * @param issuerCert issuer of target certificates. (parent certificate)
   * @param useCache Cache to enable/disable OCSP responses
   * @return verification result
   *  STATUS_GOOD(0): The verified certificate is not revoked, or the target certificate does not have an OCSP responder URL.
   *  STATUS_REVOKED(1): The verified certificate is revoked.
   *  STATUS_UNKNOWN(2): The responder doesn't have information about the certificate.
   * @throws OcspParameterException Error due to OcspUtil.init is not executed, etc.
   * @throws OcspRequestException Error while negotiation with OCSP responder.
   * @throws OcspResponseException Error while processing OCSP responses.
   */
  @Deprecated
  public static int verifyCert(X509Certificate targetCert, X509Certificate issuerCert, boolean useCache)
          throws OcspParameterException, OcspRequestException, OcspResponseException {
    return verifyCert(targetCert, issuerCert, useCache, FLAG_DEFAULT);
  }

  /**
   * Checks one certificate against its issuer: cache first, then a GET-or-size-chosen request, and
   * on any library error a single forced POST retry. The retry's own errors propagate. With
   * FLAG_IGNORE_OCSP_ERROR there is no retry and errors give GOOD. A REVOKED or UNKNOWN result
   * from the first attempt is returned as is.
   */
  @Deprecated
  private static int verifyCert(X509Certificate targetCert, X509Certificate issuerCert, boolean useCache, int flag)
          throws OcspParameterException, OcspRequestException, OcspResponseException {
    LogUtil.d("verifyCert() start");
    LogUtil.d("Issuer : " + issuerCert.getSubjectX500Principal().getName());
    LogUtil.d("Target : " + targetCert.getSubjectX500Principal().getName());
    LogUtil.d("Target serial : " + targetCert.getSerialNumber().toString(16));
    LogUtil.d("useCache : " + useCache);
    if (!isInitialized()) {
      LogUtil.d("OcspUtil has not been initialized.");
      throw new OcspParameterException("OcspUtil has not been initialized.");
    }

    // cacheKey may be null. The cache is then skipped, and the null key is still passed on to
    // analyseResponse.
    String cacheKey = CacheUtil.generateCacheKey(targetCert);
    if (useCache && cacheKey != null) {
      int verifyRet = CacheUtil.verifyCertFromCache(cacheKey);
      // Only GOOD and REVOKED cache answers end the check. Any other value, such as a missing or
      // expired entry, falls through to a network query.
      if (verifyRet == STATUS_GOOD) {
        LogUtil.d("verifyCert() end");
        return STATUS_GOOD;
      } else if (verifyRet == STATUS_REVOKED) {
        LogUtil.d("verifyCert() end");
        return STATUS_REVOKED;
      }
      LogUtil.d("No valid cache found.");
    }

    String url = getOcspServerUrl(targetCert);
    // A certificate without an OCSP responder URL counts as GOOD, so leaves without AIA pass.
    if (url == null) {
      LogUtil.d("No OCSP responder URL. Skip verify.");
      LogUtil.d("verifyCert() end");
      return STATUS_GOOD;
    }
    LogUtil.d("OCSP responder URL : " + url);

    OCSPReq ocspReq = null;
    OCSPResp ocspResp;
    int ret = STATUS_GOOD;
    try {
      ocspReq = generateOCSPRequest(targetCert, issuerCert);
      ocspResp = sendOCSPRequest(ocspReq, url);
      ret = analyseResponse(ocspResp, issuerCert.getPublicKey(),
              targetCert.getSerialNumber().toString(16), cacheKey);
    } catch (OcspLibraryException e) {
      // OcspLibraryException catches both the request and the response exceptions, so a bad
      // signature, an outdated response or a transport failure all lead to the POST retry.
      if (flag != FLAG_IGNORE_OCSP_ERROR) {
        // Retry POST
        LogUtil.d("Resend request (change method from GET to POST)");
        // ocspReq is still null only when generateOCSPRequest failed; resending would not help, so
        // the original error is thrown.
        if (ocspReq == null) {
          throw e;
        }

        // sendRetryPost set to true forces POST on both transports, whatever the GET URL length.
        ocspResp = sendOCSPRequest(ocspReq, url, true);
        return analyseResponse(ocspResp, issuerCert.getPublicKey(),
                targetCert.getSerialNumber().toString(16), cacheKey);
      } else {
        LogUtil.d("FLAG_IGNORE_OCSP_ERROR is set. Ignore error.");
        ret = STATUS_GOOD;
      }
    }
    LogUtil.d("verifyCert() end");
    return ret;
  }

  /**
   * verifyCert builds a chain up to a trusted root certificate, then sends an OCSP request for each certificate of the chain and determines whether it is revoked.
   * verifyCert may cache the result of determination.
   * @param certificateChain certificate chain of the server
   * @param host host name of the server
   * @param useCache Cache to enable/disable OCSP responses
   * @return verification result
   *  STATUS_GOOD(0): The verified certificates are not revoked, or do not have an OCSP responder URL.
   *  STATUS_REVOKED(1): A verified certificate is revoked.
   *  STATUS_UNKNOWN(2): The chain could not be built up to a trusted root, or the responder doesn't have information about a certificate.
   * @throws OcspParameterException Error due to OcspUtil.init is not executed, incorrect parameter, etc.
   * @throws OcspRequestException Error while negotiation with OCSP responder. Ignored if FLAG_IGNORE_OCSP_ERROR is set.
   * @throws OcspResponseException Error while processing OCSP responses. Ignored if FLAG_IGNORE_OCSP_ERROR is set.
   */
  public static int verifyCert(Certificate[] certificateChain, String host, boolean useCache)
          throws OcspParameterException, OcspRequestException, OcspResponseException {
    return verifyCert(certificateChain, host, useCache, FLAG_DEFAULT, false);
  }
  /**
   *
   * @param flag verification options
   *  FLAG_IGNORE_OCSP_ERROR(2): Perform OCSP negotiation. Will not cause an exception when an OCSP error occurs.
   */
  public static int verifyCert(Certificate[] certificateChain, String host, boolean useCache, int flag)
          throws OcspParameterException, OcspRequestException, OcspResponseException {
    return verifyCert(certificateChain, host, useCache, flag, true);
  }
  /**
   * Rejects bad flags, a missing init or an empty chain. It removes duplicates, builds a trusted
   * chain ending at a store root and checks every adjacent pair, stopping at the first result that
   * is not GOOD. For example, [leaf, intermediate] whose intermediate was issued by store root R
   * gives [leaf, intermediate, R]. That leads to checks of (leaf, intermediate) and then
   * (intermediate, R); R itself is not queried.
   */
  private static int verifyCert(Certificate[] certificateChain, String host, boolean useCache, int flag, boolean isVerifyFlag)
          throws OcspParameterException, OcspRequestException, OcspResponseException {
    LogUtil.d("verifyCert(chain) start");
    LogUtil.d("useCache : " + useCache);
    if (isVerifyFlag) {
      LogUtil.d("flag : " + flag);
    }

    if (isVerifyFlag && (flag != FLAG_IGNORE_OCSP_ERROR)) {
      LogUtil.d("Incorrect flag parameter.");
      throw new OcspParameterException("Incorrect flag parameter.");
    }
    if (!isInitialized()) {
      LogUtil.d("OcspUtil has not been initialized.");
      throw new OcspParameterException("OcspUtil has not been initialized.");
    }
    // An empty chain is a parameter error and throws even when FLAG_IGNORE_OCSP_ERROR is set.
    if (certificateChain == null || certificateChain.length == 0) {
      LogUtil.d("Certificate chain is null or length 0.");
      throw new OcspParameterException("Certificate chain is null or length 0.");
    }

    // LinkedHashSet drops repeated certificates and keeps the first-seen order, so [leaf, inter,
    // inter] becomes [leaf, inter] and the pairing stays correct.
    Collection<Certificate> c = new LinkedHashSet<Certificate>(Arrays.asList(certificateChain));
    certificateChain = c.toArray(new Certificate[]{});

    List<X509Certificate> trustedChain;
    trustedChain = getTrustedChain(certificateChain);
    // A chain that cannot be linked to a store root gives UNKNOWN and no exception, whatever the
    // flag.
    if (trustedChain == null) {
      LogUtil.d("Failed to generate certificate chain.");
      return STATUS_UNKNOWN;
    }

    int ret = STATUS_GOOD;
    // The loop stops at size - 1 because each step uses the next entry as the issuer; a one-entry
    // trusted chain would perform no checks.
    for (int i = 0; i < (trustedChain.size() - 1) && ret == STATUS_GOOD; i++) {
      ret = verifyCert(trustedChain.get(i), trustedChain.get(i + 1), useCache, flag);
    }
    LogUtil.d("verifyCert(chain) end");
    return ret;
  }

  /**
   * Initialize library. Need to be called when library starts.
   * @param context Context during library runtime
   * @throws OcspParameterException Error due to context is null.
   */
  public static void init(Context context) throws OcspParameterException {
    LogUtil.d("init() start");
    if (isInitialized()) {
      LogUtil.d("Already initialized.");
      LogUtil.d("init() end");
      return;
    }

    if (context == null) {
      LogUtil.d("Failed to initialize library.");
      throw new OcspParameterException("Failed to initialize library.");
    }

    // Initialization consists solely of pointing CacheUtil at the app's cache directory; every
    // isInitialized check depends on this call.
    CacheUtil.init(context.getCacheDir());
    LogUtil.d("init() end");
  }

  /**
   * Initialize library together with PinningCertificates. Need to be called when library starts.
   * @param context Context during library runtime
   * @param flag initialization option passed to PinningCertificates
   * @throws OcspParameterException Error due to context is null or initialization of PinningCertificates did not work.
   */
  public static void init(Context context, int flag) throws OcspParameterException {
    LogUtil.d("init() with PinningCertificates start");
    init(context);

    synchronized (sLockPinning) {
      if (sPinningCertificates == null) {
        sPinningCertificates = new PinningCertificates();
        try {
          sPinningCertificates.init(context, flag);
        } catch (RuntimeException e) {
          LogUtil.d("PinningCertificates initialization failed. " + e.getMessage());
          throw new OcspParameterException("PinningCertificates initialization failed. " + e.getMessage());
        }
      } else {
        LogUtil.d("PinningCertificates instance already initialized.");
      }
    }

    LogUtil.d("init() with PinningCertificates end");
  }

  /**
   * Delete the cache file of this library.
   */
  public static void deleteCache() {
    LogUtil.d("deleteCache() start");

    // Before init there is no cache directory, so the call quietly does nothing.
    if (!isInitialized()) {
      LogUtil.d("OcspUtil has not been initialized. No cache file deleted.");
      return;
    }

    CacheUtil.deleteCache();
    LogUtil.d("deleteCache() end");
  }

  /**
   * Enable connection timeout for OCSP request. Once set, the OCSP request connection timeout will be this value until this method is executed again.
   * The default is 5000 milliseconds (5 seconds).
   * @param timeout timeout duration [milliseconds]
   * @throws OcspParameterException Error due to value less than 0 was specified.
   */
  public static void setConnectTimeout(int timeout) throws OcspParameterException {
    LogUtil.d("setConnectTimeout() start");
    LogUtil.d("Timeout : " + timeout);

    // Zero is accepted. On HttpURLConnection it means no connect limit, and in the socket path it
    // makes select wait until ready or interrupted, still bounded by SESSION_SOCKET_TIMEOUT.
    if (timeout < 0) {
      LogUtil.d("Connect timeout must be zero or higher.");
      throw new OcspParameterException("Connect timeout must be zero or higher.");
    }

    sConnectTimeout = timeout;
    LogUtil.d("setConnectTimeout() end");
  }

  /**
   * Enable read timeout for OCSP requests. Once set, the OCSP request read timeout will be this value until this method is executed again.
   * The default is 5000 milliseconds (5 seconds).
   * @param timeout timeout duration [milliseconds]
   * @throws OcspParameterException Error due to value less than 0 was specified.
   */
  public static void setReadTimeout(int timeout) throws OcspParameterException {
    LogUtil.d("setReadTimeout() start");
    LogUtil.d("Timeout : " + timeout);

    // Zero is accepted and means no read limit on HttpURLConnection.
    if (timeout < 0) {
      LogUtil.d("Read timeout must be zero or higher.");
      throw new OcspParameterException("Read timeout must be zero or higher.");
    }

    sReadTimeout = timeout;
    LogUtil.d("setReadTimeout() end");
  }

  /**
   * Gets the value of read timeout for OCSP request.
   * @return OCSP request read timeout value. [milliseconds]
   */
  public static int getReadTimeout() {
    return sReadTimeout;
  }

  /**
   * Whether the library is initialized depends entirely on CacheUtil.
   */
  static boolean isInitialized() {
    return CacheUtil.isInitialized();
  }

  static boolean isPinningCertificatesEnabled() {
    return (sPinningCertificates != null);
  }

  /**
   * Walks the chain in the given order and adds each certificate until one has an issuer DN that
   * names a root in the CA store. That root is appended and the list is returned. The result is
   * null when no certificate leads to a store root, including for an empty array. Entries after
   * the first match are dropped, and the array is taken to be leaf-first with each entry issued by
   * the next.
   */
  static List<X509Certificate> getTrustedChain(Certificate[] chain) {
    int chainLength = chain.length;
    List<X509Certificate> trustedChain = new ArrayList<X509Certificate>();

    X509Certificate currentCert;
    X509Certificate ret;
    for (int i = 0; i < chainLength; i++) {
      // The cast requires X.509 certificates; HttpsURLConnection supplies them in that form.
      currentCert = (X509Certificate)chain[i];
      trustedChain.add(currentCert);

      if ((ret = getRootCertificate(currentCert)) != null) {
        LogUtil.d("Root certificate found. DN : " + ret.getSubjectX500Principal().getName());
        trustedChain.add(ret);
        return trustedChain;
      }
    }
    return null;
  }

  /** Sets the provider only when one is named; a null name would make BouncyCastle fail. */
  private static JcaContentVerifierProviderBuilder verifierBuilder() {
    JcaContentVerifierProviderBuilder builder = new JcaContentVerifierProviderBuilder();
    return PROVIDER_NAME != null ? builder.setProvider(PROVIDER_NAME) : builder;
  }

  /** True when the certificate carries the issuer's key, or is an OCSP signer issued by it. */
  private static boolean isAuthorizedResponder(X509CertificateHolder certHolder, PublicKey issuerKey) {
    try {
      // Comparing the DER SubjectPublicKeyInfo bytes accepts the issuer's own certificate, or any
      // certificate with the same key, as the responder.
      if (Arrays.equals(certHolder.getSubjectPublicKeyInfo().getEncoded(), issuerKey.getEncoded())) {
        return true;
      }
      // A delegated responder needs the OCSP-signing extended key usage and a signature that
      // verifies under the issuer's key. Any parsing or verification exception counts as not
      // authorized.
      ExtendedKeyUsage eku = ExtendedKeyUsage.fromExtensions(certHolder.getExtensions());
      return eku != null && eku.hasKeyPurposeId(KeyPurposeId.id_kp_OCSPSigning)
              && certHolder.isSignatureValid(verifierBuilder().build(issuerKey));
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Turns an OCSP response into a status. The outer status must be successful, the signature must
   * trace back to the issuer key, and a single response must match the target's hex serial. A GOOD
   * answer must not be past nextUpdate. GOOD and REVOKED are cached under key; UNKNOWN is returned
   * without caching, so the next call queries again. Library failures become
   * OcspResponseException.
   */
  private static int analyseResponse(OCSPResp ocspResp, PublicKey publicKey, String sn, String key)
          throws OcspResponseException {
    // Status 0 is "successful". Other outer statuses, such as a responder-side error, carry no
    // certificate status.
    if (ocspResp.getStatus() != 0) {
      LogUtil.d("OCSP response exception found. Status : " + ocspResp.getStatus());
      throw new OcspResponseException("OCSP response exception found. Status : " + ocspResp.getStatus());
    }

    try {
      BasicOCSPResp basicObj = (BasicOCSPResp) ocspResp.getResponseObject();
      X509CertificateHolder[] certHolders = basicObj.getCerts();
      boolean isValidSignature = false;

      // With no embedded certificates, the signature must verify under the issuer's public key.
      // Otherwise the first embedded certificate that carries the issuer's key, or is an OCSP
      // signer issued by it, and whose key verifies it is accepted.
      if (certHolders.length == 0) {
        isValidSignature = basicObj.isSignatureValid(verifierBuilder().build(publicKey));
      } else {
        for (X509CertificateHolder certHolder: certHolders) {
          isValidSignature = isAuthorizedResponder(certHolder, publicKey)
                  && basicObj.isSignatureValid(verifierBuilder().build(certHolder));
          if (isValidSignature) {
            break;
          }
        }
      }

      if (!isValidSignature) {
        LogUtil.d("OCSP response signature is incorrect.");
        throw new OcspResponseException("OCSP response signature is incorrect.");
      }

      // Only singleResps is consulted for the status; a response that has no entries is rejected.
      SingleResp[] singleResps = basicObj.getResponses();
      if (singleResps == null || singleResps.length == 0) {
        LogUtil.d("No OCSP response found.");
        throw new OcspResponseException("No OCSP response found.");
      }

      SingleResp resp = null;

      if (singleResps.length == 1) {
        resp = singleResps[0];
        // Serials are compared as BigInteger.toString(16) text on both sides, so serial 4660
        // matches "1234". Only the serial is compared, not the issuer hashes.
        if (!sn.equals(resp.getCertID().getSerialNumber().toString(16))) {
          LogUtil.d("No valid OCSP response found.");
          throw new OcspResponseException("No valid OCSP response found.");
        }
      } else {
        LogUtil.d("Number of OCSP responses : " + singleResps.length);
        // With several entries, the first one whose serial matches is used.
        for (SingleResp singleResp : singleResps) {
          if (sn.equals(singleResp.getCertID().getSerialNumber().toString(16))) {
            resp = singleResp;
            break;
          }
        }
        if (resp == null) {
          LogUtil.d("No valid OCSP response found.");
          throw new OcspResponseException("No valid OCSP response found.");
        }
      }
      LogUtil.d("OCSP response target certificate serial number : "
              + resp.getCertID().getSerialNumber().toString(16));

      Date thisUpdate = resp.getThisUpdate();
      LogUtil.d("thisUpdate : " + thisUpdate.toString());
      Date nextUpdate = resp.getNextUpdate();

      if (nextUpdate != null) {
        LogUtil.d("nextUpdate : " + nextUpdate.toString());
      } else {
        LogUtil.d("nextUpdate : not set");
      }

      // Expiry is checked only for GOOD, so a REVOKED answer is accepted even when nextUpdate has
      // passed. A missing nextUpdate counts as never expiring, and thisUpdate is not compared with
      // the current time.
      if (resp.getCertStatus() == CertificateStatus.GOOD && nextUpdate != null && nextUpdate.before(new Date())) {
        LogUtil.d("OCSP response is out of date.");
        throw new OcspResponseException("OCSP response is out of date.");
      }

      if (resp.getCertStatus() == CertificateStatus.GOOD) {
        LogUtil.d("OCSP status : GOOD");
        // The cache entry holds the validity window of the answer, so later cache reads can judge
        // its freshness.
        CacheUtil.createCache(key, STATUS_GOOD, thisUpdate, nextUpdate);
        return STATUS_GOOD;
      } else if (resp.getCertStatus() instanceof RevokedStatus) {
        LogUtil.d("OCSP status : Revoked");
        CacheUtil.createCache(key, STATUS_REVOKED, thisUpdate, nextUpdate);
        return STATUS_REVOKED;
      } else {
        LogUtil.d("OCSP status : " + resp.getCertStatus());
        return STATUS_UNKNOWN;
      }
    } catch (OCSPException e) {
      LogUtil.d("OCSP response is not valid or signature validation failed. " + e.getMessage());
      throw new OcspResponseException("OCSP response is not valid or signature validation failed.", e);
    } catch (CertificateException e) {
      LogUtil.d("Failed to validate OCSP response signature. " + e.getMessage());
      throw new OcspResponseException("Failed to validate OCSP response signature.", e);
    } catch (OperatorCreationException e) {
      LogUtil.d("Failed to validate OCSP response signature. " + e.getMessage());
      throw new OcspResponseException("Failed to validate OCSP response signature.", e);
    }
  }

  /**
   * Loads the CA store and maps each normalized subject DN to its alias. The map is assigned
   * before loading; on any load failure it is reset to null so a later call retries. When two
   * certificates normalize to the same DN, the alias seen last wins.
   */
  private static void ensureCertNameMapGenerated() {
    synchronized (sLockCert) {
      if (sCertNameMap == null) {
        sCertNameMap = new HashMap<String, String>();
        try {
          sKeyStore = KeyStore.getInstance(CA_PROVIDER_NAME_AFTER_ICS);
          // Loading with null arguments is how this key store type is opened; it takes no file or
          // password.
          sKeyStore.load(null, null);

          Enumeration<String> enumer = sKeyStore.aliases();
          LogUtil.d("Load root certificate list ...");
          while (enumer.hasMoreElements()) {
            String alias = enumer.nextElement();
            X509Certificate cert = (X509Certificate) sKeyStore.getCertificate(alias);
            String name = cert.getSubjectX500Principal().getName();
            name = name.replaceAll(DN_REPLACE_FROM, DN_REPLACE_TO);
            sCertNameMap.put(name, alias);
            LogUtil.d("  " + name);
          }
        } catch (KeyStoreException e) {
          LogUtil.d("Failed to get root certificate. KeyStoreException : " + e.getMessage());
          sCertNameMap = null;
        } catch (CertificateException e) {
          LogUtil.d("Failed to get root certificate. CertificateException : " + e.getMessage());
          sCertNameMap = null;
        } catch (NoSuchAlgorithmException e) {
          LogUtil.d("Failed to get root certificate. NoSuchAlgorithmException : " + e.getMessage());
          sCertNameMap = null;
        } catch (IOException e) {
          LogUtil.d("Failed to get root certificate. IOException : " + e.getMessage());
          sCertNameMap = null;
        }
      }
    }
  }

  private static X509Certificate getRootCertificate(X509Certificate targetCert) {

    // The issuer DN is normalized exactly like the map keys, so a certificate's issuer can match a
    // store root's subject.
    String issuerDn = targetCert.getIssuerX500Principal().getName();
    issuerDn = issuerDn.replaceAll(DN_REPLACE_FROM, DN_REPLACE_TO);

    ensureCertNameMapGenerated();
    // An unavailable store makes every lookup fail, so getTrustedChain returns null and the chain
    // check gives UNKNOWN.
    if (sCertNameMap == null || sKeyStore == null) {
      return null;
    }

    try {
      // The root is chosen by normalized name alone; no signature between target and root is
      // checked here.
      String alias = sCertNameMap.get(issuerDn);
      if (alias != null) {
        return (X509Certificate) sKeyStore.getCertificate(alias);
      }
    } catch (KeyStoreException e) {
      LogUtil.d("Failed to get root certificate. KeyStoreException : " + e.getMessage());
      return null;
    }
    return null;
  }

  /**
   * Reads the Authority Information Access extension and returns the first URI entry whose access
   * method is OCSP. It returns null when the extension is missing, cannot be read or has no such
   * entry; the caller then treats the certificate as GOOD.
   */
  private static String getOcspServerUrl(X509Certificate targetCert) {
    byte[] info = targetCert.getExtensionValue(Extension.authorityInfoAccess.getId());
    if (info == null) {
      LogUtil.d("Certificate doesn't have authority information access points.");
      return null;
    }

    ASN1InputStream is = new ASN1InputStream(info);
    ASN1Primitive obj;
    try {
      obj = is.readObject();
      // getExtensionValue returns the extension value still wrapped in an OCTET STRING, so the
      // outer layer is read first and its contents are parsed again as the AIA sequence.
      obj = ASN1Primitive.fromByteArray(
              ((DEROctetString) obj).getOctets());
      obj = ASN1Sequence.getInstance(obj);
    } catch (IOException e) {
      LogUtil.d("Cannot read authority information access points.");
      return null;
    }

    AuthorityInformationAccess authInfoAccess = AuthorityInformationAccess.getInstance(obj);
    AccessDescription[] desc = authInfoAccess.getAccessDescriptions();

    for (AccessDescription dsc : desc) {
      GeneralName name = dsc.getAccessLocation();
      // Entries of other kinds, such as CA issuer links, or non-URI locations are skipped.
      if (name.getTagNo() == GeneralName.uniformResourceIdentifier
              && X509ObjectIdentifiers.ocspAccessMethod.getId().equals(dsc.getAccessMethod().getId())
              ) {
        return DERIA5String.getInstance(name.getName()).getString();
      }
    }

    LogUtil.d("Cannot find OCSP responder URL from certificate.");
    return null;
  }

  /**
   * Joins a base URL and the encoded request with exactly one slash: a base ending in "/ocsp" gets
   * "/" inserted, a base ending in "/" does not.
   */
  private static String generateRequestUrlString(String url, String b64Encoded) {
    if (url.endsWith("/")) {
      return (url + b64Encoded);
    } else {
      return (url + "/" + b64Encoded);
    }
  }

  /**
   * Standard Base64 without line breaks, then URL-encoded so that '+', '/' and '=' become "%2B",
   * "%2F" and "%3D" and can appear as one path segment. A 78-byte request gives 104 Base64
   * characters before escaping.
   */
  private static String encodeBase64UrlString(OCSPReq ocspReq) throws  IOException {

    byte tmpEncoded[] = Base64.encode(ocspReq.getEncoded(), Base64.NO_WRAP);
    String tmpEncodedString = new String(tmpEncoded, Charset.forName("UTF-8"));

    return URLEncoder.encode(tmpEncodedString , "UTF-8");
  }

  /**
   * Measures the complete GET URL in UTF-8 bytes for comparison with OCSP_REQUEST_SIZE_THRESHOLD.
   * After URL-encoding the text is ASCII, so bytes equal characters. An empty or null value
   * throws, which fails the send on both paths.
   */
  private static int getOCSPRequestByte(String AccessURL)
          throws IOException {

    if ((AccessURL == null) || (AccessURL.length() == 0)) {
      throw new IOException("Failed to encode OCSP request.");
    }

    int len = AccessURL.getBytes(Charset.forName("UTF-8")).length;
    LogUtil.d("OCSPRequestByte:" + len);

    return len;
  }

  /**
   * Builds an unsigned, single-entry request with no extensions. The CertificateID holds SHA-1
   * hashes of the issuer's name and key plus the target serial. Any failure becomes
   * OcspRequestException; verifyCert then rethrows without retrying because no request exists.
   */
  private static OCSPReq generateOCSPRequest(X509Certificate targetCert, X509Certificate issuerCert)
          throws OcspRequestException {
    try {
      OCSPReqBuilder requestGenerator = new OCSPReqBuilder();

      CertificateID id = new CertificateID(
              new SHA1DigestCalculator(MessageDigest.getInstance(MESSAGE_DIGEST_NAME)),
              new X509CertificateHolder(issuerCert.getEncoded()),
              targetCert.getSerialNumber());

      requestGenerator.addRequest(id);

      return requestGenerator.build();
    } catch (Exception e) {
      LogUtil.d("Failed to generate OCSP request. " + e.getMessage());
      throw new OcspRequestException("Failed to generate OCSP request. ", e);
    }
  }

  /**
   * Sends one request over raw sockets to at most one IPv4 and one IPv6 address of the host in
   * parallel, returns the first successful response and otherwise the stored error. It throws a
   * generic error when the wait times out with neither. The session is removed in finally,
   * whatever the outcome.
   */
  private static OCSPResp getSocketOcspResponse(OCSPReq request, URL url, boolean sendRetryPost) throws OcspRequestException {
    final int sessionId = getSessionId();
    LogUtil.d(getSessionIdLog(sessionId) + "OCSP socket start.");

    OCSPSession session = new OCSPSession();

    synchronized (sOCSPSession) {
      sOCSPSession.put(sessionId, session);
    }

    try {
      // Trace with both families: count 2. IPv6 fails first, so count drops to 1, its error is
      // stored and nobody is woken. IPv4 then succeeds, so count drops to 0, the response replaces
      // the error and notify wakes the caller. If IPv4 succeeds first, the caller wakes at once,
      // and the later IPv6 failure changes nothing or finds the session removed.
      SocketOcspThread.SocketResultCallback cb = new SocketOcspThread.SocketResultCallback() {
        @Override
        public void onComplete(int sessionId, OCSPResp ocspResp, OcspRequestException ocspRequestException) {
          LogUtil.d(getSessionIdLog(sessionId) + "onComplete");
          OCSPSession session;
          synchronized (sOCSPSession) {
            session = sOCSPSession.get(sessionId);
          }
          if (session == null) {
            LogUtil.d(getSessionIdLog(sessionId) + "Not found session.");
            return;
          }

          // The waiter is woken by the first successful response, or by the last outstanding
          // thread when all have failed. A failure while another thread is still pending only
          // records the error. A callback overwrites both result fields until a response is stored.
          synchronized (session.socketLock) {
            session.socketRequestCount--;
            if (session.socketOcspResponse == null) {
              session.socketOcspResponse = ocspResp;
              session.socketOcspException = ocspRequestException;
            }

            // Keep waiting while other address threads are still pending
            if (ocspResp == null && session.socketRequestCount > 0) {
              if (ocspRequestException != null) {
                LogUtil.d(getSessionIdLog(sessionId) + "Received error. " + ocspRequestException.getMessage());
              }
            } else {
              LogUtil.d(getSessionIdLog(sessionId) + "Received OCSP response.");
              session.socketLock.notify();
            }
          }
        }
      };

      Thread ipv4 = null;
      Thread ipv6 = null;

      // Link-local, loopback, wildcard and multicast addresses are skipped; among the rest, only
      // the first IPv4 and the first IPv6 address are used.
      for (InetAddress inetAddress : InetAddress.getAllByName(url.getHost())) {
        if (inetAddress.isLinkLocalAddress() || inetAddress.isLoopbackAddress() ||
            inetAddress.isAnyLocalAddress() || inetAddress.isMulticastAddress()) {
          continue;
        }

        if (ipv4 == null && inetAddress instanceof Inet4Address) {
          LogUtil.d(getSessionIdLog(sessionId) + "Found IPv4 address. " + inetAddress.toString());
          ipv4 = new SocketOcspThread(sessionId, request, url, inetAddress, sendRetryPost, cb);
          // Counts are raised before any thread starts, so a fast first callback cannot see 0
          // while another thread is still pending.
          session.socketRequestCount++;
        } else if (ipv6 == null && inetAddress instanceof Inet6Address) {
          LogUtil.d(getSessionIdLog(sessionId) + "Found IPv6 address. " + inetAddress.toString());
          ipv6 = new SocketOcspThread(sessionId, request, url, inetAddress, sendRetryPost, cb);
          session.socketRequestCount++;
        }
      }

      // Reached when resolution returned only skipped addresses; resolution that fails entirely
      // throws UnknownHostException and is handled below.
      if (ipv4 == null && ipv6 == null) {
        LogUtil.d(getSessionIdLog(sessionId) + "Failed to send OCSP request. unknown host.");
        throw new OcspRequestException("Failed to send OCSP request. unknown host");
      }

      // The threads are started while the caller holds socketLock, so a callback that finishes at
      // once blocks until wait releases the lock, and its notify cannot be lost.
      synchronized (session.socketLock) {
        if (ipv4 != null) {
          ipv4.start();
        }

        if (ipv6 != null) {
          ipv6.start();
        }

        LogUtil.d(getSessionIdLog(sessionId) + "Wait to send OCSP request.");
        session.socketLock.wait(SESSION_SOCKET_TIMEOUT);

        // The threads are interrupted after waking or timing out, so a loser still connecting or
        // writing leaves its select loop early and reports to a session that may be gone.
        if (ipv4 != null) {
          ipv4.interrupt();
        }

        if (ipv6 != null) {
          ipv6.interrupt();
        }
      }

      LogUtil.d(getSessionIdLog(sessionId) + "OCSP socket end.");

      if (session.socketOcspResponse != null) {
        return session.socketOcspResponse;
      }

      if (session.socketOcspException != null) {
        LogUtil.d(getSessionIdLog(sessionId) + "Failed to send OCSP request. " + String.valueOf(session.socketOcspException));
        throw session.socketOcspException;
      }
    } catch (UnknownHostException | InterruptedException e) {
      LogUtil.d(getSessionIdLog(sessionId) + "Failed to send OCSP request. " + e.getMessage());
      throw new OcspRequestException("Failed to send OCSP request. " + e.getMessage());
    } finally {
      synchronized (sOCSPSession) {
        sOCSPSession.remove(sessionId);
        LogUtil.d(getSessionIdLog(sessionId) + "Remove session.");
      }
    }

    // Reached when the 10-second wait ends with neither a response nor an error, for example when
    // both threads are still connecting.
    LogUtil.d(getSessionIdLog(sessionId) + "Failed to send OCSP request.");
    throw new OcspRequestException("Failed to send OCSP request.");
  }

  /**
   * HttpURLConnection transport, used whenever the socket path is not required. POST sends the DER
   * request to the responder URL itself; GET puts the encoded request in the path. Any status
   * other than 200 throws. The body is read completely and parsed as OCSPResp, so a malformed body
   * surfaces as an OcspRequestException. The thread stats tag is cleared only if this call set it.
   */
  private static OCSPResp sendOCSPRequest_LMR1_or_Earlier(OCSPReq request, String url, boolean sendRetryPost)
          throws OcspRequestException {

    HttpURLConnection connection = null;
    boolean threadStatsTagIsSet = setTheadStatsTagIfneed();

    try {
      OCSPResp ocspResp;
      URL ocspReq = null;

      String reqString = encodeBase64UrlString(request);

      ocspReq = new URL(generateRequestUrlString(url,reqString));

      // Same rule as the socket path: the forced retry, or a GET URL longer than 255 bytes, means
      // POST.
      if(sendRetryPost || (getOCSPRequestByte(ocspReq.toString()) > OCSP_REQUEST_SIZE_THRESHOLD))
      {
        // The Firebase Performance wrapper returns a connection used exactly like the plain one.
        connection = (HttpURLConnection)FirebasePerfUrlConnection.instrument( new URL(url).openConnection() );

        connection.setRequestProperty("Content-Type", "application/ocsp-request");
        connection.setRequestProperty("Accept", "application/ocsp-response");
        connection.setDoOutput(true);

        connection.setConnectTimeout(sConnectTimeout);
        LogUtil.d("OCSP request connect timeout : " + connection.getConnectTimeout());
        connection.setReadTimeout(sReadTimeout);
        LogUtil.d("OCSP request read timeout : " + connection.getReadTimeout());

        LogUtil.d("Send OCSP POST request.");
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(connection.getOutputStream()));

        out.write(request.getEncoded());
        out.flush();
        out.close();
      }
      else
      {
        connection = (HttpURLConnection)FirebasePerfUrlConnection.instrument( ocspReq.openConnection() );
        connection.setDoOutput(false);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Content-Type", "application/ocsp-request");
        connection.setRequestProperty("Accept", "application/ocsp-response");

        connection.setConnectTimeout(sConnectTimeout);
        LogUtil.d("OCSP request connect timeout : " + connection.getConnectTimeout());
        connection.setReadTimeout(sReadTimeout);
        LogUtil.d("OCSP request read timeout : " + connection.getReadTimeout());

        LogUtil.d("Send OCSP GET request.");
        connection.connect();
      }

      LogUtil.d("OCSP response responseCode : " + connection.getResponseCode());
      LogUtil.d("OCSP response Content-Length : " + connection.getContentLength());
      LogUtil.d("OCSP response Content-Type : " + connection.getContentType());

      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        LogUtil.d("Failed to send OCSP request. response code : " + connection.getResponseCode());
        throw new OcspRequestException("Failed to send OCSP request. response code : "
                + connection.getResponseCode());
      }

      // Reached only for HTTP 200; the whole body is buffered before parsing.
      InputStream inp = connection.getInputStream();
      int readLength = 0;
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      byte[] buffer = new byte[RESPONSE_BUFFER_SIZE];

      while ((readLength = inp.read(buffer)) >= 0) {
        bout.write(buffer, 0, readLength);
      }

      inp.close();

      ocspResp = new OCSPResp(bout.toByteArray());
      LogUtil.d("OCSP response status : " + ocspResp.getStatus());

      return ocspResp;
    } catch (IOException e) {
      LogUtil.d("Failed to send OCSP request. " + e.getMessage());
      throw new OcspRequestException("Failed to send OCSP request.", e);
    }catch (IndexOutOfBoundsException e) {
      LogUtil.d("Failed to send OCSP request. " + e.getMessage());
      throw new OcspRequestException("Failed to send OCSP request.", e);
    }finally {
      if (connection != null) {
        connection.disconnect();
      }
      if (threadStatsTagIsSet) {
        clearThreadStatsTag();
      }
    }

  }

  /**
   * The first attempt never forces POST; verifyCert passes true only on its retry.
   */
  private static OCSPResp sendOCSPRequest(final OCSPReq request, String url)
          throws OcspRequestException {
    return sendOCSPRequest(request, url, false);
  }

  /**
   * Chooses the transport. Raw sockets are used only when the platform's network security policy
   * forbids cleartext and the responder URL is not https, since HttpURLConnection applies that
   * policy to http URLs. Every other case uses HttpURLConnection. A malformed responder URL throws
   * OcspRequestException.
   */
  private static OCSPResp sendOCSPRequest(final OCSPReq request, String url, boolean sendRetryPost) throws OcspRequestException {
    URL u;
    try {
      u = new URL(url);
    } catch (MalformedURLException e) {
      LogUtil.d("Failed to send OCSP request. " + e.getMessage());
      throw new OcspRequestException("Failed to send OCSP request.", e);
    }

    //Using Socket when cleartext traffic is not permitted and url protocol is not https
    if (!NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted() &&
        !"https".equals(u.getProtocol())) {
      return getSocketOcspResponse(request, u, sendRetryPost);
    }

    //Otherwise using HttpURLConnection
    LogUtil.d("OCSP request send by HttpURLConnection");
    return sendOCSPRequest_LMR1_or_Earlier(request, url, sendRetryPost);
  }

  private static String toHumanReadableAscii(String value) {
    int n = value.length();
    for (int i = 0; i < n; i = value.offsetByCodePoints(i, 1)) {
      int c = value.codePointAt(i);
      if (c <= 0x1f || c >= 0x7f) {
        StringBuilder result = new StringBuilder();
        result.append(value.substring(0, i));
        while (i < n) {
          c = value.codePointAt(i);
          result.appendCodePoint(c > 0x1f && c < 0x7f ? c : '?');
          i = value.offsetByCodePoints(i, 1);
        }
        return result.toString();
      }
    }
    return value;
  }

  /**
   * Returns true without checking when the host is null or pinning was never set up. Otherwise it
   * delegates to PinningCertificates and turns its RuntimeException into OcspParameterException,
   * keeping only the message.
   */
  static boolean checkPins(List<X509Certificate> peerCertificates, String host) throws
    OcspParameterException {

    LogUtil.d("checkPins start.");
    if (host == null || sPinningCertificates == null) {
      LogUtil.d("Pinning certificates is disabled or no hostname found. Skip checkPins.");
      return true;
    }

    boolean ret;
    try {
      ret = sPinningCertificates.checkPins(peerCertificates, host);
    } catch (RuntimeException e) {
      throw new OcspParameterException(e.getMessage());
    }
    LogUtil.d("checkPins end. ret : " + ret);
    return ret;
  }

  /**
   * The first id is 1; incrementAndGet gives each concurrent caller a distinct id.
   */
  private static int getSessionId() {
    return sSessionId.incrementAndGet();
  }

  private static String getSessionIdLog(int sessionId) {
    return "(sessionId:" + sessionId + ") ";
  }

  /**
   * Connects to the server and returns the certificates it presents.
   * @param url url
   */
  private static Certificate[] getServerCertificates(URL url) throws OcspRequestException {
    HttpsURLConnection connection = null;
    boolean threadStatsTagIsSet = setTheadStatsTagIfneed();
    try {
      try {
        connection = (HttpsURLConnection)FirebasePerfUrlConnection.instrument( url.openConnection() );
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(sConnectTimeout);
        LogUtil.d("Get server certificates connect timeout : " + connection.getConnectTimeout());
        connection.setReadTimeout(sReadTimeout);
        LogUtil.d("Get server certificates read timeout : " + connection.getReadTimeout());

        LogUtil.d("Connect to server to get certificates. (HttpsURLConnection)");
        connection.connect();

        // The array is returned before finally disconnects, and it stays usable after the
        // disconnect.
        return connection.getServerCertificates();
      } catch (IOException e) {
        LogUtil.d("Failed to get server certificates. " + e.getMessage());
        throw new OcspRequestException("Failed to get server certificates.", e);
      }
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
      if (threadStatsTagIsSet) {
        clearThreadStatsTag();
      }
    }
  }

  /**
   * Tags the calling thread with 0 only when it has no tag (-1) and returns true, so the caller
   * knows to clear the tag afterward. An existing tag is left untouched, and false is returned so
   * the caller's tag survives.
   */
  private static boolean setTheadStatsTagIfneed() {
    boolean ret = false;
    int tag = TrafficStats.getThreadStatsTag();
    if (tag == -1) {
      TrafficStats.setThreadStatsTag(0);
      ret = true;
    }
    return ret;
  }

  private static void clearThreadStatsTag() {
    // Clears the calling thread's tag; callers do this only when setTheadStatsTagIfneed reported
    // that it set the tag itself.
    TrafficStats.clearThreadStatsTag();
  }
}
