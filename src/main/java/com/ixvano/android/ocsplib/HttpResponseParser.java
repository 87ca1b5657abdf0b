package com.ixvano.android.ocsplib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Minimum http response parser.
 */
class HttpResponseParser {
    /**
     * Only the leading hex digits are the chunk size. Anything after them, such as chunk
     * extensions, is ignored.
     */
    private static final Pattern CHUNK_PARSE_PATTERN = Pattern.compile("^([0-9a-fA-F]*)(.*)", Pattern.DOTALL);
    private static final String H_CONTENT_LENGTH = "content-length";
    private static final String H_LOCATION = "location";
    private static final String H_TRANSFER_ENC = "transfer-encoding";
    /**
     * The lazy name stops at the first colon, so a value may itself contain colons. Leading spaces
     * and tabs of the value are dropped.
     */
    private static final Pattern HEADER_PARSE_PATTERN = Pattern.compile("^([\\x20-\\x7E]*?):[\t ]*(.*)", Pattern.DOTALL);
    /**
     * Expects version, space, three digits and a space. A status line with no space after the code
     * does not match and gives -1.
     */
    private static final Pattern RESPONSE_PARSE_PATTERN = Pattern.compile("^([\\x20-\\x7E]*?) (\\d{3}) (.*)", Pattern.DOTALL);

    private static final int RESPONSE_BUFFER_SIZE = 8192;
    private final InputStreamEx mIs;
    private byte[] mContentBytes = new byte[0];
    private final LinkedHashMap<String, String> mHeaderMap = new LinkedHashMap<String, String>();
    private int mResponseCode = -1;
    private String mResponseCodeStr = null;

    /**
     * Constructor of HttpResponseParser. It parses the whole response before returning.
     *
     * @param is InputStream
     */
    HttpResponseParser(InputStreamEx is) {
        mIs = is;
        // All parsing happens here. An IOException is only logged and keeps whatever was read so
        // far. A malformed Content-Length or chunk size throws NumberFormatException out of the
        // constructor. The stream is closed in every case.
        parse();
    }


    /**
     * Parse the input stream as HTTP response.
     */
    private void parse() {

        try {
            // Stage of reading a top row.( Parse status code.)
            mResponseCodeStr = readAsciiUntilCrlf();
            mResponseCode = readStatusCodeLine(mResponseCodeStr);

            // Stage of reading a header.
            mHeaderMap.putAll(readHeader());

            // Stage of reading a body.
            String lengthStr = mHeaderMap.get(H_CONTENT_LENGTH);

            // Content-Length wins over Transfer-Encoding. With neither header, or with length 0,
            // the body stays empty.
            if (lengthStr != null && !"".equals(lengthStr)) {
                // When exist "Content-Length" header.
                int length;
                length = Integer.parseInt(lengthStr);
                if (length > 0) {
                    mContentBytes = readContentBody(length);
                }
            } else {
                // No Content-Length: check for chunked transfer encoding
                String transferEncoding = mHeaderMap.get(H_TRANSFER_ENC);
                if (transferEncoding != null
                        && "chunked".equals(transferEncoding.toLowerCase())) {
                    // Chunked
                    mContentBytes = readChunkedContent();
                }
            }
        } catch (IOException e) {
            LogUtil.d("HTTP response:" + mResponseCodeStr);
            LogUtil.d("HTTP parse fail:" + e);
        } finally {
            // Safty resource release
            try {
                if (mIs != null) {
                    mIs.close();
                }
            } catch (IOException e) {

            }
        }
    }


    private int read(byte[] buffer) throws IOException {
        return mIs.read(buffer);
    }


    /**
     * Read a row.
     *
     * @return the row without the trailing CRLF
     * @throws IOException
     */
    private String readAsciiUntilCrlf() throws IOException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            // Read 1 byte.
            int byteIn = mIs.read();

            // Check whether it's Cr or Lf.
            if (byteIn == '\n' && sb.length() > 0 && sb.charAt(sb.length() - 1) == '\r') {
                // After CRLF was found
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            } else if (byteIn == -1) {
                // After the EOF was found
                return sb.toString();
            }
            // Each byte becomes one char, so the line is read as Latin-1, and a lone CR is kept as
            // text.
            sb.append((char) byteIn);
        }
    }


    /**
     * Read chunked contents
     *
     * @return byte array
     * @throws IOException
     */
    private byte[] readChunkedContent() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] chunk = new byte[RESPONSE_BUFFER_SIZE];

        while (true) {
            String line = readAsciiUntilCrlf();

            // An empty row ends the content
            if ("".equals(line)) {
                break;
            }
            Matcher m = CHUNK_PARSE_PATTERN.matcher(line);
            if (!m.find()) {
                continue;
            }
            String hexStr = m.group(1);
            // Example: "1a;ext" gives 26. A size line with no leading hex digit yields an empty
            // string and NumberFormatException.
            int size = Integer.parseInt(hexStr, 16);


            if (size <= 0) {
                break;
            }
            // Read the chunk data of the given size.
            int totalSize = 0;
            while (size > totalSize) {
                int readSize = read(chunk, 0, Math.min(chunk.length, size - totalSize));
                if (readSize < 0) {
                    throw new IOException("Unexpected end of stream while reading chunk.");
                }
                totalSize += readSize;
                LogUtil.d("chunk size =" + size + "[" + hexStr + "]");
                LogUtil.d("read size =" + totalSize);
                bos.write(chunk, 0, readSize);
            }
            // Consumes the CRLF that follows each chunk's data.
            readAsciiUntilCrlf();
        }

        mIs.close();

        return bos.toByteArray();
    }


    /**
     * Read contents. The information size is known in according with the response header and in order to read as one.
     *
     * @param size information size
     * @return byte array
     * @throws IOException
     */
    private byte[] readContentBody(int size) throws IOException {
        // Read a content with specifying content-length
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] contentBody = new byte[RESPONSE_BUFFER_SIZE];
        int readSize;
        // Stops at EOF or when the collected size equals the declared length.
        do {
            readSize = read(contentBody, 0, Math.min(contentBody.length, size - bos.size()));
            if (readSize < 0) {
                // EOF
                break;
            }
            bos.write(contentBody, 0, readSize);
        } while (size != bos.size());

        return bos.toByteArray();
    }

    /**
     * Read response header.
     *
     * @return response header
     * @throws IOException
     */
    private Map<String, String> readHeader() throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();

        while (true) {
            // Read a row of the head part
            String line = readAsciiUntilCrlf();

            // When a return (empty line) when the read is finished.
            if (line.length() == 0) {
                return map;
            }
            // The response other than the status line processes
            // Check the parsing pattern
            Matcher m = HEADER_PARSE_PATTERN.matcher(line);
            // Names are lowercased to match the H_ constants, and a repeated header keeps only its
            // last value.
            if (m.find()) {
                // map <header name (lower case) , header value>
                map.put(m.group(1).toLowerCase(), m.group(2));
            }
        }
    }


    /**
     * Read the status code line in the response header.
     *
     * @param line status code line
     * @return status code
     */
    private int readStatusCodeLine(String line) throws NumberFormatException {

        if (line == null) {
            return -1;
        }

        Matcher m = RESPONSE_PARSE_PATTERN.matcher(line);

        if (m.find()) {
            // Only HTTP/1.x is accepted; any other version gives -1.
            if (m.group(1).toUpperCase().startsWith("HTTP/1.")) {
                return (Integer.valueOf(m.group(2)));
            }
        }

        return -1;
    }

    byte[] getContentBytes() {
        return mContentBytes;
    }


    String getRedirectURL() {
        return mHeaderMap.get(H_LOCATION);
    }


    int getResponseCode() {
        return mResponseCode;
    }


    String getResponseCodeString() {
        return mResponseCodeStr;
    }


    private int read(byte[] chunk, int offset, int length) throws IOException {
        return mIs.read(chunk, offset, length);
    }
}
