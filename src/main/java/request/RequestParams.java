package request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Form parameters of a server request, kept sorted by name as the sign needs them.
 */
public class RequestParams {
    /**
     * A TreeMap orders names by natural string order, so join gives the same string whatever order
     * put was called in.
     */
    private final TreeMap<String, String> params = new TreeMap<String, String>();

    public RequestParams put(String key, Object value) {
        // Null is kept as an empty value, so the name still joins as "name=". Putting a name again
        // replaces its value.
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    /**
     * "name=value" pairs joined by "&", in name order; URL-encoded for a request body.
     */
    public String join(boolean urlEncode) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=')
                        .append(urlEncode ? URLEncoder.encode(e.getValue(), "UTF-8") : e.getValue());
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires every runtime to support UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
