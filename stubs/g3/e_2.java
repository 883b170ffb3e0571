// Stand-in for the Google User Messaging Platform (consent) SDK, which no registry serves: a form error (a code, b message).
package g3;

public class e_2 {
    int code;
    String message;

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
