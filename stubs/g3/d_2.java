// Stand-in for the Google User Messaging Platform (consent) SDK, which no registry serves: the request parameters and their builder a_2.
package g3;

public class d_2 {

    public static class a_2 {
        public a_2 b(g3.a_2 debugSettings) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
