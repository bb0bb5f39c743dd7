// Stand-in for ironSource's ImpressionData: an impression's revenue data, read from its JSON form.
package com.ironsource.mediationsdk.impressionData;

import org.json.JSONObject;

public class ImpressionData {
    private final JSONObject json;

    public ImpressionData(JSONObject json) {
        this.json = json;
    }

    public String getAdUnit() {
        return json.optString("adUnit", null);
    }

    public String getAdNetwork() {
        return json.optString("adNetwork", null);
    }

    public String getPrecision() {
        return json.optString("precision", null);
    }

    /** Null when the impression carries no revenue. */
    public Double getRevenue() {
        return json.has("revenue") ? json.optDouble("revenue") : null;
    }

    public Double getLifetimeRevenue() {
        return json.has("lifetimeRevenue") ? json.optDouble("lifetimeRevenue") : null;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
