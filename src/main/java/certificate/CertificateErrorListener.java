package certificate;

/**
 * Told when the server certificate of a page a web view loads fails the OCSP / pinning check.
 */
public interface CertificateErrorListener {

    /**
     * @param url the page whose server certificate is invalid
     */
    void onUrlServerCertificateInvalid(String url);
}
