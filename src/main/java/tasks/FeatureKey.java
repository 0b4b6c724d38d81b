/*
 * Value pair of an ApiKey and a Feature for use as a map or set key. equals, hashCode and toString
 * all derive from the same two fields.
 */
package tasks;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.internal.Objects;

public final class FeatureKey {
    public final ApiKey key;
    public final Feature feature;

    public FeatureKey(ApiKey apiKey, Feature feature) {
        this.key = apiKey;
        this.feature = feature;
    }

    @Override
    public final boolean equals(Object obj) {
        // instanceof already rejects null, and any non-FeatureKey gives false.
        if (obj != null && (obj instanceof FeatureKey)) {
            FeatureKey featureKey = (FeatureKey) obj;
            // Objects.equal treats two nulls as equal, so null fields compare without throwing.
            if (Objects.equal(this.key, featureKey.key) && Objects.equal(this.feature, featureKey.feature)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.key, this.feature);
    }

    @Override
    public final String toString() {
        return Objects.toStringHelper(this).add("key", this.key).add("feature", this.feature).toString();
    }
}
