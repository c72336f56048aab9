package d.a.a.a.p.b;

/** Stand-in for the kit library's settings. */
public class s {
}
