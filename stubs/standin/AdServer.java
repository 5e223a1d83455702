/* Stand-in for the ad networks' servers (AppLovin MAX and AdMob), shared by their stand-ins. */
package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad networks' servers (AppLovin MAX and AdMob), which can't be reached here.
 * Every ad request is answered on the main looper and fills, paying DEFAULT_REVENUE, unless a
 * test's own call fails the unit or sets its revenue.
 */
public final class AdServer {
    public static final double DEFAULT_REVENUE = 0.002;

    public interface Answer {
        void filled(double revenue);

        void failed(String message);
    }

    private static final Map<String, String> failures = new HashMap<>();
    private static final Map<String, Double> revenues = new HashMap<>();

    private AdServer() {
    }

    /** Test hook: requests for unitId fail with message from now on; null lets them fill again. */
    public static void failUnit(String unitId, String message) {
        if (message == null) {
            failures.remove(unitId);
        } else {
            failures.put(unitId, message);
        }
    }

    /** Test hook: ads of unitId pay revenue from now on. */
    public static void setRevenue(String unitId, double revenue) {
        revenues.put(unitId, revenue);
    }

    public static void request(final String unitId, final Answer answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String failure = failures.get(unitId);
                if (failure != null) {
                    answer.failed(failure);
                } else {
                    Double revenue = revenues.get(unitId);
                    answer.filled(revenue != null ? revenue : DEFAULT_REVENUE);
                }
            }
        });
    }
}
