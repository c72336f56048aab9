package d.a.a.a.p.c;

/** Stand-in for the kit library's unmet-dependency error. */
public class n extends RuntimeException {
    public n(String message) {
        super(message);
    }
}
