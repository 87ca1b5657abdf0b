package contract;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * The {@code data} object of the service order contract info API, kept as read (key to value).
 * {@link #toString()} gives it back as JSON text.
 */
public class ContractInfo extends LinkedHashMap<String, Object> {

    /** @return the contract data as a JSON object text */
    @Override
    public String toString() {
        return new JSONObject(this).toString();
    }
}
