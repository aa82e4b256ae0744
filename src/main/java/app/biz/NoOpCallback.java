/*
 * Stateless shared instance of CollectionUtils.Callback. The private constructor keeps it the only
 * instance.
 */
package app.biz;

import com.soldelix.tonot.common.utils.CollectionUtils;

public final class NoOpCallback implements CollectionUtils.Callback {
    public static final NoOpCallback instance = new NoOpCallback();

    private NoOpCallback() {
    }
}
