// Stand-in for the Google Mobile Ads SDK, which no registry serves: the request configuration and its builder.
package j1;

import java.util.List;

public class q_2 {

    public static class a_2 {
        public a_2 b(List<String> testDeviceIds) {
            return this;
        }

        public q_2 a() {
            return new q_2();
        }
    }
}
