// Stand-in for the mobile ads SDK's RequestConfiguration (short name x1.u_2) and its Builder (u_2.a_2).
package x1;

import java.util.ArrayList;
import java.util.List;

public class u_2 {
    final List<String> testDeviceIds;

    u_2(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class a_2 {
        private final List<String> ids = new ArrayList<>();

        /** setTestDeviceIds */
        public a_2 b(List<String> testDeviceIds) {
            ids.clear();
            ids.addAll(testDeviceIds);
            return this;
        }

        /** build */
        public u_2 a() {
            return new u_2(new ArrayList<>(ids));
        }
    }
}
